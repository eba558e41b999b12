/*
 * Downloads a quiz file over HTTP, stores its questions in the database and reports the outcome
 * through a QuizFragenDownloadFeedback on the calling thread. downloadQuizfile branches on the
 * response code: a 200 body goes to _downloadQuizFile, which parses it with QuizDomParser, inserts
 * the entries through FrageAntwortDataSource and returns their count. A positive count is reported
 * as success and zero as an error. A 404 becomes fileNotFoundOnServer, and any other code or
 * IOException becomes downloadFinishedWithError.
 */
package de.synorix.hundertpunkte.model;

import android.util.Log;

import de.synorix.hundertpunkte.TApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class QuizFragenDownloader {
	
	private static String TAG="Quiz4QuizFragenDownloader";
	
	/*
	 * downloads the quizfile and inserts its questions into the db,
	 * the result is reported through the feedback
	 */
	public void downloadQuizfile (String strUrl, QuizFragenDownloadFeedback feedback)	   {
		// MalformedURLException from new URL and network failures from getResponseCode are both
		// IOExceptions and end in the catch below.
		try{
		    URL url = new URL(strUrl);
		    Log.d(TAG,"downloadQuizfile: url:" + strUrl);
		    
	        URLConnection urlConnection = url.openConnection();
	        HttpURLConnection httpConnection = (HttpURLConnection)urlConnection;
	        int responseCode = httpConnection.getResponseCode();
	        
	        if(responseCode == HttpURLConnection.HTTP_OK){
	            Log.d(TAG,"downloadQuizfile: got HTTP_OK");
	            InputStream in = httpConnection.getInputStream();
	            int numOfQuestions=_downloadQuizFile(in);
	            in.close();
	            
	            // An OK response that yields no questions counts as an error, so the service
	            // records an unsuccessful attempt rather than advancing its index.
	            if (numOfQuestions>0)
	            	feedback.downloadFinishedWithSuccess(numOfQuestions);
	            else
	            	feedback.downloadFinishedWithError("no questions dowloaded");
	        } else {
		        Log.d(TAG,"downloadQuizfile: got httperrorcode:" + responseCode);
		        if (responseCode==HttpURLConnection.HTTP_NOT_FOUND) {
		        	feedback.fileNotFoundOnServer();
		        } else {
		        	//other http error code
		        	feedback.downloadFinishedWithError("Bad http response code:"+responseCode);
		        }
	        }
	        httpConnection.disconnect();
  		}catch(IOException e){
		    Log.d(TAG,"downloadQuizfile: got IOException:" + e.toString());
		    feedback.downloadFinishedWithError(e.toString());
	  	}
	}
	
	/**
	 * Returns the number of parsed entries; with none, the database is never opened.
	 */
	private int _downloadQuizFile(InputStream in){

        List<FrageAntwort> frans = new ArrayList<FrageAntwort>();
        frans=QuizDomParser.getFrageAntwortenFromInputStream(in);
        
        if (frans.size()>0) {
	        FrageAntwortDataSource ds = new FrageAntwortDataSource(TApplication.getAppContext());
	        ds.open();
	        ds.insertFrageAntworten(frans);
	        ds.close();
        }
        return frans.size();
	}
}
