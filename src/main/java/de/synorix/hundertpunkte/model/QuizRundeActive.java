/*
 * Plays a round forward: the constructor copies at most NUM_FRAGEN_IN_QUIZRUNDE entries, treating
 * null as empty, and resets the cursor to 0. Each getNextFrageAntwort call hands out the next
 * entry with its offered parts set from punkteMapping. The first question starts from STARTPOINTS
 * and each later one from the previous entry's Endpunkte.
 */
package de.synorix.hundertpunkte.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class QuizRundeActive extends QuizRunde{

	private static String TAG = "QuizRundeActive";
		
	/*
	 * takes at most NUM_FRAGEN_IN_QUIZRUNDE of the given frageAntworten
	 */
	public QuizRundeActive(List<FrageAntwort> arrFrageAntwort) {
		super();
		if (null==arrFrageAntwort) {
			arrFrageAntwort=new ArrayList<FrageAntwort>();
		}
		Log.d(TAG,"got # Fragen in QuizRunde from db:" + arrFrageAntwort.size());
		for (int i=0; i<arrFrageAntwort.size() && i<NUM_FRAGEN_IN_QUIZRUNDE; i++) {
			mArrFrageAntwort.add(arrFrageAntwort.get(i));
		}
		reset();
		Log.d(TAG,"QuizRundeActive created");
	}
	
	public void reset() {
		Log.d(TAG, "reset called");
		super.currentFrageIndex=0;
	}
	
	 public boolean hasEnoughQuizfragenForQuizrunde(){
			return (mArrFrageAntwort.size()>=NUM_FRAGEN_IN_QUIZRUNDE);
			
		}
		
	  public FrageAntwort getNextFrageAntwort(){
			FrageAntwort ret = null;
			// Once all copied entries have been handed out, this returns null and the cursor stays
			// put.
			if (currentFrageIndex<mArrFrageAntwort.size()){
				ret = mArrFrageAntwort.get(currentFrageIndex);
				int startPoints=QuizRunde.STARTPOINTS;
				if (!isErsteFrage()){
					// The caller must set the previous entry's Endpunkte before asking for the
					// next one.
					startPoints=getCurrentFrageAntwort().getEndpunkte();
				}
				int[] arrPoints = punkteMapping.get(startPoints);
				ret.setStartpunkte(arrPoints);
				currentFrageIndex++;
			}
			return ret;
		}
	  
	  public int getCurrentFrageNummer(){
		  return currentFrageIndex;
	  }
}
