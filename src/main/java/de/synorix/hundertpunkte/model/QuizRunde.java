/*
 * Models one quiz round as a list of question entries plus a cursor, currentFrageIndex, counting
 * how many have been played. The round's score is the Endpunkte of the last played entry.
 * punkteMapping turns a point total into the parts offered for the next question. The round ends
 * after NUM_FRAGEN_IN_QUIZRUNDE questions with points left, or as soon as the last played question
 * leaves 0 points. getQuizRundeHistorie rebuilds a stored round with the cursor past its last
 * entry.
 */
package de.synorix.hundertpunkte.model;

import de.quavarel.util.SerializableSparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizRunde implements Serializable{

	private static final long serialVersionUID = 1L;
	public static int STARTPOINTS=900;
	public static int NUM_FRAGEN_IN_QUIZRUNDE=5;
	public static int MAX_QUIZRUNDEN_PER_DAY=44;
	private static String TAG = "Quiz4QuizRunde";

	
	/**
	 * The cursor is 0 before the first question, when getCurrentFrageAntwort returns null;
	 * afterwards the current entry sits at currentFrageIndex-1.
	 */
	protected int currentFrageIndex;
	protected List<FrageAntwort> mArrFrageAntwort = new ArrayList<FrageAntwort>(); //list of the currently played Fragen
	protected SerializableSparseArray<int[]> punkteMapping=new SerializableSparseArray<int[]>();
	   
	protected QuizRunde() {
		// Keys are point totals and values the parts offered: 900 splits into three parts of 300,
		// 200 into two of 100, and 134 into a single part.
		punkteMapping.append(900, new int[]{300,300,300});
		punkteMapping.append(600, new int[]{200,200,200});
		punkteMapping.append(300, new int[]{100,100,100});
		punkteMapping.append(400, new int[]{134,134,134});
		punkteMapping.append(200, new int[]{100,100});
		punkteMapping.append(402, new int[]{134,134,134});
		punkteMapping.append(268, new int[]{134,134});
		punkteMapping.append(134, new int[]{134});
		punkteMapping.append(100, new int[]{100});
	}

	public static QuizRunde getQuizRundeHistorie(List<FrageAntwort> frageAntworten) {
		QuizRunde qr = new QuizRunde(frageAntworten);
		qr.currentFrageIndex=frageAntworten.size();
		return qr;
	}

	private QuizRunde(List<FrageAntwort> frageAntworten) {
		this();
		mArrFrageAntwort=frageAntworten;
	} 
	
	public int getMaxFrageNummer() {
		return NUM_FRAGEN_IN_QUIZRUNDE; 
	}
	
	public void frageFinished() {
	}
	
	public boolean isQuizrundeFinished() {
		return (isQuizrundeSuccessfullFinished() || isQuizrundeFinishedWith0Points());
	}
	
	public boolean isQuizrundeSuccessfullFinished() {
		return (currentFrageIndex == NUM_FRAGEN_IN_QUIZRUNDE && getCurrentFrageAntwort().getEndpunkte()>0);
	}

	public boolean isQuizrundeFinishedWith0Points() {
		// The index test runs first so the null entry before the first question is never
		// dereferenced.
		return (currentFrageIndex != 0 && getCurrentFrageAntwort().getEndpunkte()==0);
	}
	
	protected boolean isErsteFrage() {
		return (currentFrageIndex == 0);
	}

	public int getQuizrundeEndpunkte() {
		// Requires at least one played question, since the current entry is null before that.
		return getCurrentFrageAntwort().getEndpunkte(); 
	}

	public int[] getQuizrundeEndpunkteAsArray() {
		int punkte=getCurrentFrageAntwort().getEndpunkte();
		int[] ret = punkteMapping.get(punkte);
		// Totals missing from the mapping, such as 0, give an empty array.
		if (null==ret){
			ret=new int[0];
		}
		return ret;
	}

	protected FrageAntwort getCurrentFrageAntwort() {
		return (isErsteFrage())? null : mArrFrageAntwort.get(currentFrageIndex-1);
	}

	public FrageAntwort getFrageAntwortAtPosition(int position) {
		FrageAntwort ret = null;
		if (position<mArrFrageAntwort.size() && position >=0)
			ret = mArrFrageAntwort.get(position);
		return ret;
	}

	public List<FrageAntwort> getGespielteFrageAntwortList() {
		List<FrageAntwort> result = new ArrayList<FrageAntwort>();
		for (FrageAntwort frageAntwort:mArrFrageAntwort){
			result.add(frageAntwort);
			// Copies entries up to and including the first one with 0 Endpunkte; later entries are
			// left out.
			if (0==frageAntwort.getEndpunkte()) 
				break;
		}
		return result;
	}
	
}
