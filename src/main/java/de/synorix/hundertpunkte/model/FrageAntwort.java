/*
 * Serializable value holder for one quiz question: the question, three answers, explanation text,
 * link, type, and start and expiry dates kept as strings, plus a database id and per-round
 * scoring. Start points are kept as an array and summed on demand. End points stay -1 until they
 * are set. Every text field starts empty rather than null, so records built by the no-argument
 * constructor and setters have blank values for fields that are never set.
 */
package de.synorix.hundertpunkte.model;

import java.io.Serializable;

/*
 * Object which contains the Content from the Database downloaded from the server
 */
public class FrageAntwort implements Serializable {
	    private String frage = "";
	    private String antwort1 = "";
	    private String antwort2 = "";
	    private String antwort3 = "";
	    private String erl = "";
	    private String url = "";
	    private String ablaufDatum = "";
	    private String typ = "";
	    private String startdatum = "";
	    
	    /**
	     * Must be set through setStartpunkte before getStartpunkte is called, because that method
	     * iterates it.
	     */
	    private int[] mStartPunkte;
	    
	    private long _id = 0;
	    /**
	     * -1 marks end points that have not been set yet.
	     */
	    private int mEndPunkte = -1;
	    
	    public FrageAntwort(){
	    	
	    }
	    
	    /**
	     * This constructor leaves startdatum empty and the start points unset.
	     */
	    public FrageAntwort(String strFrage, String strAntwort1, String strAntwort2, String strAntwort3, String typ,  long id, String strErl, String strURL, String strAblaufDatum){
	    	frage = strFrage;
	    	antwort1 = strAntwort1;
	    	antwort2 = strAntwort2;
	    	antwort3 = strAntwort3;
	    	_id = id;
	    	erl = strErl;
	    	url = strURL;
	    	ablaufDatum = strAblaufDatum;
	    	this.typ = typ;
	    }
	    
	    public String getFrage(){return frage;}
	    public String getAntwort1(){return antwort1;}
	    public String getAntwort2(){return antwort2;}
	    public String getAntwort3(){return antwort3;}
	    public long getId(){return _id;}
	    public String getErl(){return erl;}
	    public String getUrl(){return url;}
	    public String getAblaufDatum(){return ablaufDatum;}

	    public void setFrage(String frage){this.frage = frage;}
	    public void setAntwort1(String a1){this.antwort1 = a1;}
	    public void setAntwort2(String a2){this.antwort2 = a2;}
	    public void setAntwort3(String a3){this.antwort3 = a3;}
	    public void setId(long id){this._id = id;}
	    public void setErl(String erl){this.erl = erl;}
	    public void setUrl(String url){this.url = url;}
	    public void setAblaufDatum(String ablaufDatum){this.ablaufDatum = ablaufDatum;}
	    public String getTyp() {
			return typ;
		}

		public void setTyp(String typ) {
			this.typ = typ;
		}
		
		public String getStartdatum() {
			return startdatum;
		}

		public void setStartdatum(String startdatum) {
			this.startdatum = startdatum;
		}
		
		/**
		 * Returns the stored array itself, so the caller's changes show up here.
		 */
		public int[] getStartpunkteAsArray() {
			return mStartPunkte;
		}
		
		/**
		 * Adds up every entry; e.g. {10, 20, 5} gives 35, and an empty array gives 0.
		 */
		public int getStartpunkte() {
			int sum = 0;
			for (int i = 0; i < mStartPunkte.length; i++) {
				sum += mStartPunkte[i];
			}
			return sum;
		}
		
		/**
		 * Keeps the array reference it is given, not a copy.
		 */
		public void setStartpunkte(int startPunkte[]) {
			this.mStartPunkte = startPunkte;
		}

		public int getEndpunkte() {
			return mEndPunkte;
		}
		
		public void setEndpunkte(int endPunkte) {
			mEndPunkte = endPunkte;
		}
		
	    
	}
