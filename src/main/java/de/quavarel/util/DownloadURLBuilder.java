/*
 * Builds the two download URLs under the server base path. One fetches the entry at a given index
 * and carries a key: the index, an underscore, and the URL-safe Base64 SHA-1 of the shared secret
 * joined to that index. The other fetches the offset file. Both pass the device id through the
 * same character substitution.
 */
package de.quavarel.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadURLBuilder {
	
	private static final String TAG = "Quiz4QuestionDownloader";
	// shared secret hashed into the request key
	private static String HASHVAL = "HASH_SECRET_PLACEHOLDER";
	private static String BASEURL = Constants.DEF_URL + "/";
	private static String BASEURL_XMLSCRIPT = "index.php";
	private static String PATH_ABLAUF = "quiz4/ablauf/";
	private static String OFFSET_SCRIPT = "offset.txt";
	private static String BASEURL_VERSIONSCRIPT = "version.php";
	
	public static String getAblaufURL(int index, String uuid){
				
		// For index 7 the digest input is the secret followed by "_7", and the key sent becomes
		// "7_" plus the encoded digest.
		String hashString = HASHVAL + "_" + String.valueOf(index);
		String base64 = urlSafe(DownloadURLBuilder.toSha1Base64Encoded(hashString));
		hashString = String.valueOf(index) + "_" + base64;
		String ret = BASEURL + PATH_ABLAUF + BASEURL_XMLSCRIPT + "?uuid=" + urlSafe(uuid) + "&key=" + hashString + "&version=1.0";
		
		return ret;
	}
	
	public static String getAblaufOffsetURL(String uuid){
		String ret = BASEURL + PATH_ABLAUF + OFFSET_SCRIPT + "?uuid=" + urlSafe(uuid) + "&version=1.0";
		return ret;
	}
	
	private static String toSha1Base64Encoded(String password){
		String sha1 = "";
		try
		{
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			// NO_PADDING drops the trailing '=' and NO_WRAP keeps the line unbroken, so a 20-byte
			// SHA-1 digest becomes 27 characters that can go straight into a query.
			sha1 = Base64.encodeToString(crypt.digest(), (Base64.NO_PADDING | Base64.NO_WRAP));
		}
		catch(NoSuchAlgorithmException e)
		{
			Log.e(TAG, "Exception:" + e.getStackTrace());
		}
		catch(UnsupportedEncodingException e)
		{
			Log.e(TAG, "Exception:" + e.getStackTrace());
		}
		// If either exception is caught, the initial empty string is returned.
		return sha1;
	}
	
	/**
	 * Replaces '+' with '_' and '/' with '-', so Base64 text carries no characters that have a
	 * meaning in URLs. Every other character, including '=', is left as it is.
	 */
	private static String urlSafe(String base64){
	    char[] cs = base64.toCharArray();
	    for ( int i = 0; i < cs.length; i++ ) {
	      if ( cs[i] == '+' ) cs[i] = '_'; else
	      if ( cs[i] == '/' ) cs[i] = '-';
	    }
	    return new String(cs);
	  }
	
	private DownloadURLBuilder(){
		//enforce static class behaviour
	};
}
