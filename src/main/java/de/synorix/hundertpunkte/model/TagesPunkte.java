/*
 * Sums one day's points and counts the rounds added. Each addPunkte call adds to the total and
 * increments the count, so the two-argument constructor starts at one round.
 */
package de.synorix.hundertpunkte.model;

public class TagesPunkte {
	private long datum;
	private int ergebnis = 0;
	private int numQuizrunden = 0;
	
	public TagesPunkte(long datum){
		this.datum = datum;
	}
	
	public TagesPunkte(long datum, int ergebnis){
		this.datum = datum;
		addPunkte(ergebnis);
	}
	
	public void addPunkte(int punkte) {
		this.ergebnis += punkte;
		this.numQuizrunden++;
	}

	public long getDatum() {
		return datum;
	}

	public int getErgebnis() {
		return ergebnis;
	}

	public int getNumQuizrunden() {
		return numQuizrunden;
	}

}
