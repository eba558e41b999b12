/*
 * Builds a new quiz round from the unplayed questions. It loads their ids, groups them by type,
 * sorts the "zeitgeschehen" group by expiry date and shuffles every other group. It then draws
 * types at random without repeating a type until the type pool is used up, and takes the head of
 * each drawn group. The chosen questions are then loaded in full. Each return path closes the data
 * source after opening it. The method returns null if there are too few questions, if 100 draws do
 * not fill the round, or if a full load fails.
 */
package de.synorix.hundertpunkte.model;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.quavarel.util.StopWatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class QuizRundeFragenChoser {
	
	private static String TAG = "Quiz4"+QuizRundeFragenChoser.class.getSimpleName();

	/**
	 * Picks NUM_FRAGEN_IN_QUIZRUNDE unplayed questions, drawing the types at random.
	 * Zeitgeschehen questions are ordered by their expiry date and, if available,
	 * used as the third question.
	 * */
	
	public static List<FrageAntwort> getFrageAntwortenForNewFrageRunde(Context c){		
		// Convenience overload that opens the quiz database through a new QuizSQLiteHelper built
		// from the context.
		return getFrageAntwortenForNewFrageRunde(new QuizSQLiteHelper(c));		
	}
	
	public static List<FrageAntwort> getFrageAntwortenForNewFrageRunde(SQLiteOpenHelper sqLiteOpenHelper) {
		List<FrageAntwort> ret = new ArrayList<FrageAntwort>();
		FrageAntwortDataSource frads = new FrageAntwortDataSource(sqLiteOpenHelper);

		frads.open();
		
		StopWatch sw = new StopWatch();
		sw.start();		
		List<FrageAntwort> list = frads.getAllUngespielteFragenIDs();
		// A null or too short id list ends the round early with null, because
		// NUM_FRAGEN_IN_QUIZRUNDE distinct questions can never be drawn from it.
		if (list == null || list.size() < QuizRunde.NUM_FRAGEN_IN_QUIZRUNDE){
			Log.i(TAG, "not enough fragen in Database. Fragencount:"+(list == null ? 0 : list.size()));
			frads.close();
			return null;
		}
		sw.stop();
		Log.d(TAG, "db getAllUngespielteFragenIDs millis:"+sw.getElapsedTime());
		
		sw.start();
		// After grouping, the head of each list is the next question of that type; sorting or
		// shuffling here decides which question a draw of that type yields.
		HashMap<String, ArrayList<FrageAntwort>> frageAntwortTypMap = getTypeMapfromAllQuestions(list);
		Set<String> set = frageAntwortTypMap.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()){
			String key = iterator.next();
			ArrayList<FrageAntwort> tList = frageAntwortTypMap.get(key);
			if (key.equalsIgnoreCase("zeitgeschehen")){
				sortZeitgeschehenFragen(tList);						
			}else{
				Collections.shuffle(tList);				
			}
		}
		
		// The pool holds each type once, so within one pass a type is drawn at most once; the pool
		// is only rebuilt after every type has been removed.
		List<String> typList = new ArrayList<String>(set);
		
		Random rnd = new Random();
		List<FrageAntwort> randomList = new ArrayList<FrageAntwort>();
		int loops = 0;
		// The cap of 100 draws ends the loop even when the remaining groups are empty, since a
		// draw on an empty group adds nothing but still removes the type.
		while (randomList.size() < QuizRunde.NUM_FRAGEN_IN_QUIZRUNDE && loops < 100){
			loops++;
			
			if (typList.isEmpty()) {
				Log.d(TAG, "refill typList Array after loop:"+loops);
				typList = new ArrayList<String>(set);
			}
			
			int x;
			// When two questions are already chosen, the third draw takes "zeitgeschehen" (exact
			// string match) if that type is still in the pool; otherwise the draw is random.
			if (randomList.size() == 2 && typList.indexOf("zeitgeschehen") != -1){
				x = typList.indexOf("zeitgeschehen");							
			}else{
				x = rnd.nextInt(typList.size());
			}
			
			// Taking index 0 of a "zeitgeschehen" list yields the question with the earliest
			// expiry string, and removing it makes the next draw of that type yield the following
			// one.
			if (frageAntwortTypMap.get(typList.get(x)).size() > 0){
				randomList.add(frageAntwortTypMap.get(typList.get(x)).get(0));
				frageAntwortTypMap.get(typList.get(x)).remove(0);
			}
			
			// The type leaves the pool even if its group was empty, so a pass can end with fewer
			// additions than there are types.
			typList.remove(x);	
		}
		
		if (randomList.size() < QuizRunde.NUM_FRAGEN_IN_QUIZRUNDE){
			Log.e(TAG, "Error on creating quizrunde counter is:"+loops+" randomList size:"+randomList.size()+" list ungespielte quizrunden size:"+list.size());
			frads.close();
			return null;
		} else {
			sw.stop();
			Log.d(TAG, "randomized Quizrunde after loops:"+loops+" millis:"+sw.getElapsedTime());
		}
		
		sw.start();
		FrageAntwort fullFrageAntwort = null;
		// Only ids came from the first query, so each chosen question is reloaded in full; one
		// failed load discards the whole round.
		for (FrageAntwort frageAntwort : randomList) {
			fullFrageAntwort = fetchFullFrageAntwortFromId(frads, frageAntwort.getId());
			if (fullFrageAntwort == null){
				Log.e(TAG, "fullFrageAntwort is null, id:"+frageAntwort.getId());
				frads.close();
				return null;
			}
			ret.add(fullFrageAntwort);
		}
		sw.stop();
		Log.d(TAG, "fetchFullFrageAnwort millis:"+sw.getElapsedTime());
		
		frads.close();
		return ret;
	}

	/**
	 * Sorts in place by expiry as plain strings, with empty dates last; for example, "" vs "B"
	 * returns 1, so "" moves behind "B", and two empty dates compare equal.
	 */
	protected static void sortZeitgeschehenFragen(List<FrageAntwort> tList) {
		Collections.sort(tList, new Comparator<FrageAntwort>() {			
			@Override
			public int compare(FrageAntwort lhs, FrageAntwort rhs) {
				String ldatum = lhs.getAblaufDatum();
				String rdatum = rhs.getAblaufDatum();
				/* always sort empty dates to the end */
				if (ldatum.isEmpty() && !rdatum.isEmpty()){
					return 1; // more !
				}else if (!ldatum.isEmpty() && rdatum.isEmpty()){
					return -1; // less!
				}else{
					return ldatum.compareTo(rdatum);
				}				
			}
		});
	}
	
	/**
	 * Groups the questions by their typ.
	 */
	private static HashMap<String, ArrayList<FrageAntwort>> getTypeMapfromAllQuestions(List<FrageAntwort> frageAntworten){
		// Groups by exact type string while keeping input order; for example, types A, B, A give
		// {A:[1st,3rd], B:[2nd]}.
		HashMap<String, ArrayList<FrageAntwort>> ret = new HashMap<String, ArrayList<FrageAntwort>>();
		for (FrageAntwort frageAntwort : frageAntworten) {
			ArrayList<FrageAntwort> frageTypArrayList;
			String typ = frageAntwort.getTyp();
			if (ret.containsKey(typ)){
				frageTypArrayList = ret.get(typ);
			}else{
				frageTypArrayList = new ArrayList<FrageAntwort>();
			}
			frageTypArrayList.add(frageAntwort);
			ret.put(typ, frageTypArrayList);
		}
		return ret;
	}
	
	private static FrageAntwort fetchFullFrageAntwortFromId(FrageAntwortDataSource frads, long id){
		return frads.fetchFrageAntwortFromId(id);
	}
	
	/* picks questions at random from the list,
	 * avoiding two questions of the same type
	 * */
	@SuppressWarnings("unused")
	private static ArrayList<FrageAntwort> getFragenIndizesForNewQuizrunde(List<FrageAntwort> list){
		// Draws without replacement through next(). A draw that shares a type with an already
		// chosen question is skipped and not counted. After 100 attempts the type check is dropped
		// so the loop can still finish.
		ArrayList<FrageAntwort> frans = new ArrayList<FrageAntwort>();
		FrageAntwort[] arrFrageAntwort = list.toArray(new FrageAntwort[list.size()]);
		FrageAntwort fran = null;
		int remain = arrFrageAntwort.length;
		Random rnd = new Random();
		int attempts = 0;		
		do {
			attempts++;
			fran = next(arrFrageAntwort, remain, rnd);
			if (fran == null){		
				break;
			}
			/* counter attempts is needed here. Otherwise we
			 * could get an infinite loop if there is no type 
			 * change on any of the questions
			 * */
			if (attempts <= 100 && isTypeClash(frans, fran)){				
				Log.d(TAG, "type clash");
			}else{
				frans.add(fran);			
				remain--;
			}
		}while (frans.size() < QuizRunde.NUM_FRAGEN_IN_QUIZRUNDE);
		
		return frans;
	}
	
	private static boolean isTypeClash(ArrayList<FrageAntwort> frans, FrageAntwort fran){
		boolean ret = false;
		for (FrageAntwort frageAntwort : frans) {
			if (frageAntwort.getTyp().equalsIgnoreCase(fran.getTyp())){
				ret = true;
				break;
			}
		}		
		
		return ret;
	}
	
	/**
	 * Partial Fisher–Yates step: it swaps a random element from the first remain slots to slot
	 * remain-1 and returns it. With remain=5 and i=2, arr[2] and arr[4] swap and the old arr[2] is
	 * returned. It returns null once remain reaches 0.
	 */
	private static FrageAntwort next(FrageAntwort[] arrFrageAntwort, int remain, Random rnd){
		FrageAntwort tmp;
		if (remain == 0){
			return null;
		}		
		int remain1 = remain-1;
		int i = rnd.nextInt(remain);
		tmp = arrFrageAntwort[i];
	    arrFrageAntwort[i] = arrFrageAntwort[(remain1)];
	    arrFrageAntwort[remain1] = tmp;
	    return tmp;
	}
		
}
