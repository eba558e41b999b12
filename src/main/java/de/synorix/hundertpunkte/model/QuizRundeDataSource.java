/*
 * Reads and writes finished quiz rounds in SQLite through an SQLiteOpenHelper. Each round is one
 * row in TABLE_QUIZRUNDE (datum, endpunkte), and each played question is one row in TABLE_ERGEBNIS
 * linked by the round id. Every query and insert uses the database field that open() sets, so
 * open() must be called first. Datum values are formatted longs from DateDataFormat; per-day logic
 * either strips the time portion or matches by text prefix. getQuizrundeFromQuizRundeResult turns
 * stored rows back into a history QuizRunde.
 */
package de.synorix.hundertpunkte.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDataFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizRundeDataSource {

	// Database fields
	private SQLiteDatabase database;
	private String TAG = "Quiz4QuizRundeDataSource";
	private SQLiteOpenHelper dbHelper;
	/**
	 * Queries read these columns by position: id at 0, datum at 1 and endpunkte at 2.
	 */
	private String[] allColumns = { QuizSQLiteHelper.COLUMN_ID, QuizSQLiteHelper.COLUMN_DATUM,
			QuizSQLiteHelper.COLUMN_ENDPUNKTE };
	/**
	 * getQuizrundeFromQuizRundeResult reads these by position as id, question id, start points and
	 * end points.
	 */
	private String[] allColumnsErgebnis = { QuizSQLiteHelper.COLUMN_ID,QuizSQLiteHelper.COLUMN_ID_FRAGE,
			QuizSQLiteHelper.COLUMN_STARTPUNKTE, QuizSQLiteHelper.COLUMN_ENDPUNKTE };

	public QuizRundeDataSource(Context context) {
		dbHelper = new QuizSQLiteHelper(context);
	}
	
	public QuizRundeDataSource(SQLiteOpenHelper databaseHelper) {
		dbHelper=databaseHelper;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the helper and with it the database handed out by open().
		dbHelper.close();
	}

	/*
	 * this routine needs to write in 2 tables
	 * and uses always databasemode read/write
	 */
	public void insertQuizrunde(QuizRunde quizRunde) {
		ContentValues values = new ContentValues();
		values.put(QuizSQLiteHelper.COLUMN_DATUM, DateDataFormat.getNowFormattedLong());
		// Needs a round with at least one played question, since the score comes from the last
		// played entry.
		values.put(QuizSQLiteHelper.COLUMN_ENDPUNKTE, quizRunde.getQuizrundeEndpunkte());
		// insert returns the new row id, or -1 on failure, and that id is written into every
		// per-question row.
		long insertId = database.insert(QuizSQLiteHelper.TABLE_QUIZRUNDE, null, values);
		insertQuizrundeEinzelErgebnisse(insertId, quizRunde);
	}
	
 	public int getNumPlayedTodaysQuizrunden(){
		// Fetches only the newest MAX_QUIZRUNDEN_PER_DAY rows and counts until the first row from
		// another day. For example, two rows from today followed by one from yesterday give 2, and
		// an empty table gives 0.
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUIZRUNDE, allColumns,
				null, null, null, null,QuizSQLiteHelper.COLUMN_DATUM + " desc",String.valueOf(QuizRunde.MAX_QUIZRUNDEN_PER_DAY));
		cursor.moveToFirst();
		long lToday = DateDataFormat.getNowFormattedLong();
		lToday=DateDataFormat.getLongWithoutTimePortion(lToday);
		int numQuizrunden=0;
		while (!cursor.isAfterLast()) {
			long datetime = DateDataFormat.getLongWithoutTimePortion(cursor.getLong(1));
			if (datetime!=lToday)
				break;
			numQuizrunden++;
			cursor.moveToNext();
		}
		cursor.close();
		return numQuizrunden;
	}
	
	public boolean hasPlayedAllTodaysQuizrunden(){
		// Reaching exactly the limit already counts as all rounds played.
		return getNumPlayedTodaysQuizrunden()>=QuizRunde.MAX_QUIZRUNDEN_PER_DAY;
	}
	
	public TagesPunkte getTodaysTagesPunkte(){
		Log.d(TAG,"getTodaysTagesPunkte started");
		// Only the last Constants.QUIZROUNDS rounds are considered, so today's sum covers today's
		// rounds among them; if there are none, a new TagesPunkte for today is returned.
		HashMap<Long,TagesPunkte> map = getLastTagesPunkte(Constants.QUIZROUNDS);
		long today = DateDataFormat.getNowWithoutTimePortionFormattedLong();
		TagesPunkte ret;
		if (map.containsKey(today))
			ret = map.get(today);
		else
			ret = new TagesPunkte(today);
		return ret; 
	}
	

	/*
	 * returns the points of the last numOfRounds quizrunden summed up per day
	 * keys are the dates without time portion
	 */
	public HashMap<Long,TagesPunkte> getLastTagesPunkte(int numOfRounds){
		HashMap<Long,TagesPunkte> ret = new HashMap<Long,TagesPunkte>();
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUIZRUNDE, allColumns,
				null, null, null, null,QuizSQLiteHelper.COLUMN_DATUM + " desc",String.valueOf(numOfRounds));
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Long date=DateDataFormat.getLongWithoutTimePortion(cursor.getLong(1));
			int points=cursor.getInt(2);
			// Rounds of the same day share one entry: the first creates it with its points and
			// later ones are added, so 300 and 200 on one day sum to 500.
			if (ret.containsKey(date))
				ret.get(date).addPunkte(points);
			else
				ret.put(date,new TagesPunkte(date.longValue(),points));
			cursor.moveToNext();
		}
		cursor.close();
		
		return ret;
	}

	
	/* 
	 * returns the results of the last 50 quizrunden, newest first
	 */
	public List<QuizRundeResult> getLastQuizrundenResult(){
		Log.d(TAG,"getLastQuizrundenResult started");
		ArrayList<QuizRundeResult> ret = new ArrayList<QuizRundeResult>();
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUIZRUNDE, allColumns,
				null, null, null, null,QuizSQLiteHelper.COLUMN_DATUM + " desc","50");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id=cursor.getInt(0);
			Long date=cursor.getLong(1);
			Log.d(TAG, "date wert Quizrunde aus der Datenbank:" + date);
			int points=cursor.getInt(2);
			QuizRundeResult qr = new QuizRundeResult(id, date, points);
			ret.add(qr);
			cursor.moveToNext();
		}
		cursor.close();
		return ret;
		
	}
	
	/*
	 * returns the quizrunden whose datum starts with the given day (query with like %)
	 */
	public List<QuizRundeResult> getQuizrundenResultFromDay(Long day){
		Log.d(TAG,"getQuizrundenResultFromDay started");
		ArrayList<QuizRundeResult> ret = new ArrayList<QuizRundeResult>();
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_QUIZRUNDE, allColumns,
				QuizSQLiteHelper.COLUMN_DATUM + " like ?", new String[] {day.toString()+'%'}, null, null,QuizSQLiteHelper.COLUMN_DATUM + " desc","50");
				
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id=cursor.getInt(0);
			Long date=cursor.getLong(1);
			Log.d(TAG, "date wert Quizrunde aus der Datenbank:" + date);
			int points=cursor.getInt(2);
			QuizRundeResult qr = new QuizRundeResult(id, date, points);
			ret.add(qr);
			cursor.moveToNext();
		}
		cursor.close();
		return ret;
	}
	
	
	private void insertQuizrundeEinzelErgebnisse(Long quizrundeId, QuizRunde quizRunde) {
		// Only entries up to and including the first with 0 points get a row.
		List <FrageAntwort> frageAntworten = quizRunde.getGespielteFrageAntwortList(); 
		for (FrageAntwort frageAntwort: frageAntworten) {
			insertQuizrundeEinzelErgebnis(quizrundeId, frageAntwort);
		}
		
	}

	private void insertQuizrundeEinzelErgebnis(long quizrundeId,
			FrageAntwort frageAntwort) {
		ContentValues values = new ContentValues();
		values.put(QuizSQLiteHelper.COLUMN_ID_QUIZRUNDE,quizrundeId);
		values.put(QuizSQLiteHelper.COLUMN_ID_FRAGE,Long.valueOf(frageAntwort.getId()));
		values.put(QuizSQLiteHelper.COLUMN_STARTPUNKTE, frageAntwort.getStartpunkte());
		values.put(QuizSQLiteHelper.COLUMN_ENDPUNKTE, frageAntwort.getEndpunkte());
		database.insert(QuizSQLiteHelper.TABLE_ERGEBNIS, null, values);
		
	}

	/*
	 * loads the einzelergebnisse of the given quizrunde from table ergebnis
	 * together with the corresponding frageantworten from db
	 * the database must be opened already from prior use
	 */
	public QuizRunde getQuizrundeFromQuizRundeResult(QuizRundeResult qrr) {
		// Selects the round's rows by its id; ascending row id gives the question order of the
		// rebuilt round.
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_ERGEBNIS, allColumnsErgebnis,
				QuizSQLiteHelper.COLUMN_ID_QUIZRUNDE + "= " + qrr.getId(), null, null, null, QuizSQLiteHelper.COLUMN_ID + " asc");
		cursor.moveToFirst();
		Log.d(TAG, "getQuizrundeFromQuizRundeResult start");
		List<FrageAntwort> frageAntworten = new ArrayList<FrageAntwort> (); 
		// Shares dbHelper, so fads.close() closes the helper that this data source also uses;
		// open() below opens this data source's database again.
		FrageAntwortDataSource fads = new FrageAntwortDataSource(dbHelper);
 		fads.open();
		while (!cursor.isAfterLast()) {
			int id=cursor.getInt(0);
			int idFrage=cursor.getInt(1);
			// Table ergebnis holds one start-point value per question, so the rebuilt entry gets a
			// one-element array rather than the full set of offered parts.
			int[] startPunkte=new int[1];
			startPunkte[0]=cursor.getInt(2);
			int endPunkte=cursor.getInt(3);
			Log.d(TAG,"getQuizrundeFromQuizRundeResult table ergebnis, id:" + id + " idFrage:" + idFrage);
			// Each stored question id must still exist in the question table, since the fetched
			// entry is used directly.
			FrageAntwort fa = fads.fetchFrageAntwortFromId(idFrage);
			fa.setStartpunkte(startPunkte);
			fa.setEndpunkte(endPunkte);
			frageAntworten.add(fa);
			cursor.moveToNext();
		}
		fads.close();
		cursor.close();
		open();
		for (FrageAntwort frageAntwort:frageAntworten) {
			Log.d(TAG, "getQuizrundeFromQuizRundeResult frageAntwort:"+frageAntwort.getFrage());
		}
		// The history round puts its cursor past the last entry, so score and finish checks read
		// the stored result.
		QuizRunde qr = QuizRunde.getQuizRundeHistorie(frageAntworten); 
		return qr;
	}

}
