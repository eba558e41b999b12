/*
 * Holds the table and column names of the quiz database and opens it through SQLiteAssetHelper.
 * That library supplies the database file from the app's assets instead of creating a schema in
 * code, so no onCreate is defined here. Other model classes use these constants to build their
 * queries.
 */
package de.synorix.hundertpunkte.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class QuizSQLiteHelper extends SQLiteAssetHelper {
  
  private static String TAG = "Quiz4SQLiteOpenHelper";
  
  public static final String TABLE_QUIZRUNDE = "quizrunde";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_TYP = "typ";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_STARTPUNKTE = "startpunkte";
	public static final String COLUMN_ENDPUNKTE = "endpunkte";
	public static final String COLUMN_DATUM = "datum";
	public static final String COLUMN_URL = "url";

  public static final String TABLE_FRAGE_ANTWORT = "frageAntwort";
  public static final String COLUMN_FRAGE = "frage";
  public static final String COLUMN_ANTWORT1 = "antwort1";
  public static final String COLUMN_ANTWORT2 = "antwort2";
  public static final String COLUMN_ANTWORT3 = "antwort3";
  public static final String COLUMN_ERL = "erl";
	public static final String COLUMN_ERL_KURZ = "erl_kurz";
	public static final String COLUMN_ABLAUF = "ablauf";
	public static final String COLUMN_ADD1 = "add1";
	public static final String COLUMN_ADD2 = "add2";
	public static final String COLUMN_ADD3 = "add3";

  public static final String TABLE_ERGEBNIS = "ergebnis";
  public static final String COLUMN_ID_QUIZRUNDE = "id_quizrunde";
  public static final String COLUMN_ID_FRAGE = "id_frage";
  
  /**
   * Table-qualified id, for queries where more than one joined table has an "_id" column and a
   * bare name would be ambiguous.
   */
  public static final String COLUMN_ID_TBL_FRAGE_ANTWORT = TABLE_FRAGE_ANTWORT + "." + QuizSQLiteHelper.COLUMN_ID;
	
  public static final String DATABASE_NAME = "hundertpunkteEnc.db";
  private static final int DATABASE_VERSION = 1;

  /**
   * Passes a null cursor factory, so the default one is used, together with the fixed file name
   * and version.
   */
  public QuizSQLiteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Left empty. With version 1 there is no upgrade step, so raising DATABASE_VERSION would run no
   * migration here.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
