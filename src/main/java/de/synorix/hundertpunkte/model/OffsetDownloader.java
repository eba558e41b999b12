/*
 * Fetches one integer offset from a server URL built from the stored UUID. On success it records
 * in preferences that the offset was downloaded and stores it as the current download index.
 * shallDownloadOffset reports whether that has happened yet.
 */
package de.synorix.hundertpunkte.model;

import android.util.Log;

import de.quavarel.util.DownloadURLBuilder;
import de.quavarel.util.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class OffsetDownloader {
	private static String TAG="Quiz4OffsetDownloader";
	
	public OffsetDownloader() {
		
	}
	
	public boolean shallDownloadOffset() {
		if (Prefs.wasOffsetDownloaded()){
			return false;
		} else {
			return true;
		}
	}
	
	public int downloadOffset() {
		// -1 is returned for a malformed URL, an I/O failure or a body that is not an integer.
		int ret = -1;
		
		URL url;
		try {
			url = new URL(DownloadURLBuilder.getAblaufOffsetURL(Prefs.getUUID()));
		} catch (MalformedURLException ex) {
			Log.d(TAG,"MalformedURL Exception occured:"+ex.toString());
			return ret; 
		}	
		
		InputStream in;
		try {
			in = url.openStream();
			try {
				String content = IOUtils.toString(in).trim();
				try {
					// For example, a body of " 42\n" trims to "42" and yields 42; only a parsed
					// value marks the download as done, so a failed attempt is tried again.
					ret = Integer.parseInt(content);
					setSuccessfullDownloadOffset(ret);
				} catch (NumberFormatException ex) {
					Log.i(TAG, "NumberformatException:" + ex);
				}
			}  finally {
				IOUtils.closeQuietly(in);
			}
		} catch (IOException ex) {
			Log.i(TAG, "IOException in OffsetDowloader:" + ex);
		}
		Log.i(TAG,"downloadOffset returns:"+ ret);
		return ret;
		
	}
	
	private void setSuccessfullDownloadOffset(int offset) {
		Prefs.setOffsetDownloaded();
		Prefs.setIdxCurrentDownload(offset);
	}
	
	
}
