/*
 * Stores and reads quiz question records in a SQLite table through an open helper. The question,
 * answer and explanation texts are encrypted on write and decrypted on read, while id, type, link
 * and expiry stay in plain text. open must be called before any insert, delete or query, because
 * they all use the database it obtains. Inserts skip records whose third answer is blank or whose
 * expiry date has passed, and they replace any row with the same id. A second query finds unplayed
 * questions by left-joining the results table and returns slim records that hold only id, expiry
 * and type.
 */
package de.synorix.hundertpunkte.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import de.quavarel.util.DateDataFormat;

import java.util.ArrayList;
import java.util.List;

/*
 * Datasource for a frageanwort, uses QuizSQLIteHelper
 */
public class FrageAntwortDataSource {
	/**
	 * Key handed to Encryption; reading and writing must use the same key, or stored texts cannot
	 * be decrypted.
	 */
	private String st = "ENCRYPTION_KEY_PLACEHOLDER";
	/**
	 * Created lazily by initEncryption and reused by every later call.
	 */
	private Encryption encryption;
	private static final String TAG = "Quiz4FrageAntwortDataS"; 


	private SQLiteDatabase database;
	private SQLiteOpenHelper dbHelper;
	/**
	 * Order matters: cursorToFrageAntwort reads by index, so id is 0, frage 1, the answers 2 to 4,
	 * explanation 5, url 7, expiry 8 and type 9; the short explanation at 6 is fetched but not
	 * read.
	 */
	private String[] allColumns = { QuizSQLiteHelper.COLUMN_ID_TBL_FRAGE_ANTWORT,
			QuizSQLiteHelper.COLUMN_FRAGE,
			QuizSQLiteHelper.COLUMN_ANTWORT1,
			QuizSQLiteHelper.COLUMN_ANTWORT2,
			QuizSQLiteHelper.COLUMN_ANTWORT3,
			QuizSQLiteHelper.COLUMN_ERL,
			QuizSQLiteHelper.COLUMN_ERL_KURZ,
			QuizSQLiteHelper.COLUMN_URL,
			QuizSQLiteHelper.COLUMN_ABLAUF,
			QuizSQLiteHelper.COLUMN_TYP};

	public FrageAntwortDataSource(Context context) {
		dbHelper = new QuizSQLiteHelper(context);

	}
	
	/**
	 * Lets the caller supply its own helper instead of building a QuizSQLiteHelper.
	 */
	public FrageAntwortDataSource(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	  

	/**
	 * Must run before any other data method, since they all use the database field set here.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts records one by one through the same filters, so a skipped record does not stop the
	 * rest.
	 */
	public void insertFrageAntworten(List<FrageAntwort> frans) {
		int i = 0;
		for (FrageAntwort fran: frans) {
			Log.i(TAG, "insert frage:" + i++);
			insertFrageAntwort(fran);
		}
	}
	
	
	public void insertFrageAntwort(FrageAntwort fran) {
		// A third answer that is empty or only whitespace drops the whole record; the value must
		// not be null.
		if (fran.getAntwort3().trim().isEmpty()) {
			Log.i(TAG, "frage antwort3 is empty, frage:" + fran.getFrage());
			return;
		}
		// Expired questions are never written.
		if (DateDataFormat.isDateOlderThanToday(fran.getAblaufDatum())) {
			Log.i(TAG, "ablaufdatum too old, dont store:"+fran.getAblaufDatum());
			return;
		}
		initEncryption();
		
		ContentValues values = new ContentValues();
		values.put(QuizSQLiteHelper.COLUMN_ID, fran.getId());
		values.put(QuizSQLiteHelper.COLUMN_FRAGE, encryption.encrypt(fran.getFrage()));
		values.put(QuizSQLiteHelper.COLUMN_ANTWORT1, encryption.encrypt(fran.getAntwort1()));
		values.put(QuizSQLiteHelper.COLUMN_ANTWORT2, encryption.encrypt(fran.getAntwort2()));
		values.put(QuizSQLiteHelper.COLUMN_ANTWORT3, encryption.encrypt(fran.getAntwort3()));
		// Type, url and expiry are stored unencrypted, so the unplayed query can check expiry
		// without decrypting.
		values.put(QuizSQLiteHelper.COLUMN_TYP, fran.getTyp());
		values.put(QuizSQLiteHelper.COLUMN_ERL, encryption.encrypt(fran.getErl()));
		values.put(QuizSQLiteHelper.COLUMN_URL, fran.getUrl());
		values.put(QuizSQLiteHelper.COLUMN_ABLAUF, fran.getAblaufDatum());
		
		
	    Log.i(TAG, "insert frage into database:" + fran.getFrage());
		
		// try to insert or replace
		database.replace(QuizSQLiteHelper.TABLE_FRAGE_ANTWORT, null, values);
	}

	
	public void deleteFrage(FrageAntwort frageAntwort) {
		long id = frageAntwort.getId();
		System.out.println("Comment deleted with id: " + id);
		// Deletes by id; an id with no row deletes nothing.
		database.delete(QuizSQLiteHelper.TABLE_FRAGE_ANTWORT, QuizSQLiteHelper.COLUMN_ID
				+ " = " + id, null);
	}
	
	public List<FrageAntwort> getAllFragen() {
		List<FrageAntwort> fragen = new ArrayList<FrageAntwort>();
		// Every row is decrypted into a full record; an empty table gives an empty list.
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_FRAGE_ANTWORT,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FrageAntwort fran = cursorToFrageAntwort(cursor);
			fragen.add(fran);
			cursor.moveToNext();
		}
		//Make sure to close the cursor
		cursor.close();
		return fragen;
	}
	

	
	public List<FrageAntwort> getAllUngespielteFragenIDs() {
		List<FrageAntwort> ret = new ArrayList<FrageAntwort>();
		
		// ungespielte fragen haben keinen record in der ergebnis tabelle
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The left join keeps every question, with null result columns where no result row
		// matches; the where clause then keeps only those rows.
		qb.setTables(QuizSQLiteHelper.TABLE_FRAGE_ANTWORT + " LEFT OUTER JOIN " + QuizSQLiteHelper.TABLE_ERGEBNIS+" ON " + 
				QuizSQLiteHelper.COLUMN_ID_TBL_FRAGE_ANTWORT+" = " + QuizSQLiteHelper.COLUMN_ID_FRAGE);
		qb.appendWhere(QuizSQLiteHelper.COLUMN_ID_FRAGE+" is null");
	
		String orderby = null;
		String[] columns = { QuizSQLiteHelper.COLUMN_ID_TBL_FRAGE_ANTWORT,
							 QuizSQLiteHelper.COLUMN_ABLAUF,
							 QuizSQLiteHelper.COLUMN_TYP };
		
		
		// No order is given, so the row order is up to SQLite.
		Cursor cursor = qb.query(database, columns, null, null, null, null,orderby);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FrageAntwort fran = cursorToFrageAntwortIDAblaufAndTyp(cursor);
			// Null means the question has expired, so it is left out.
			if (fran != null) {
				ret.add(fran);
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		return ret;		
	}

	public FrageAntwort fetchFrageAntwortFromId(long id) {
		FrageAntwort ret = null;
		
		// Returns null when no row has this id.
		Cursor cursor = database.query(QuizSQLiteHelper.TABLE_FRAGE_ANTWORT,
				allColumns, QuizSQLiteHelper.COLUMN_ID + " = " + id, null, null, null,null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			ret = cursorToFrageAntwort(cursor);
			
		}
		cursor.close();
		return ret;
	}

	private FrageAntwort cursorToFrageAntwort(Cursor cursor) {

		initEncryption();
		// Indexes follow the column order of allColumns.
		long id = cursor.getLong(0);
		String frage = encryption.decrypt(cursor.getString(1));
		String antwort1 = encryption.decrypt(cursor.getString(2));
		String antwort2 = encryption.decrypt(cursor.getString(3));
		String antwort3 = encryption.decrypt(cursor.getString(4));
		String erl = encryption.decrypt(cursor.getString(5));
		String url = cursor.getString(7);
		String ablauf = cursor.getString(8);
		String typ = cursor.getString(9);
			
		
		FrageAntwort fran = new FrageAntwort(frage,antwort1,antwort2,antwort3,typ,
										id,erl,url,ablauf);
		return fran;
	}
	
	private FrageAntwort cursorToFrageAntwortIDAblaufAndTyp(Cursor cursor) {
		
		long id = cursor.getLong(0);
		// The stored expiry must not be null, or trim throws.
		String ablauf = cursor.getString(1).trim();
		// Only a valid date is compared with today; an invalid expiry keeps the question in the
		// list.
		if (DateDataFormat.isValidDate(ablauf)) {
			Log.i(TAG, "ablauf:"+ablauf);
			try {
				if (DateDataFormat.isDateOlderThanToday(ablauf)) {
					Log.i(TAG, "ignore frage with ablauf:"+ablauf);
					return null; // ignore frage
				} else {
					Log.i(TAG, "dont ignore frage with ablauf:"+ablauf);
				}
			} catch (NumberFormatException ex) {
				Log.i(TAG,"NumberFormatException:" + ex);
			}
		}
		String typ =  cursor.getString(2);
		// The returned record has empty texts; fetchFrageAntwortFromId loads the full contents.
		FrageAntwort fran = new FrageAntwort();
		fran.setId(id);
		fran.setAblaufDatum(ablauf);
		fran.setTyp(typ);
		
		return fran;
	}
	
	private void initEncryption() {
		if (encryption==null)
			encryption = new Encryption(st);		
	}
	
	
	
	
	
}
