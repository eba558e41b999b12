/*
 * A read-only record of one finished quiz round: its id, a date kept as a formatted long and the
 * score in points. The date is rendered by DateDisplayFormat, either for display or as a
 * comparable day string without the time.
 */
package de.synorix.hundertpunkte.model;

import de.quavarel.util.DateDisplayFormat;

public class QuizRundeResult {
	private int id;
	
	private long date;
	
	/* in Punkten */
	private int result;

	public QuizRundeResult(int id, long date, int result){
		super();		
		this.id = id;
		this.date = date;
		this.result = result;
	}
	
	public long getDate() {
		return date;
	}
	
	public String getDateAsString() {
		return DateDisplayFormat.getFormattedDateFromFormattedLong(this.date);
	}
	
	public String getComparableDateAsStringWithoutTimePortion() {
		return DateDisplayFormat.getComparableFomattedDateWithoutTimePortion(this.date);
	}
	
	public int getResult() {
		return result; 
	}

	public int getId() {
		return id;
	}
}
