/*
 * Turns an XML document of question records into FrageAntwort objects, and opens the streams that
 * feed it, either from an HTTP URL or from an app asset. Parsing reads every frageantwort element
 * and maps its child elements onto setters by name, ignoring case; elements with other names are
 * skipped. I/O, configuration and SAX failures happen while the document is built, so they are
 * logged and return an empty list. HTTP keep-alive is switched off for the whole process.
 */
package de.synorix.hundertpunkte.model;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QuizDomParser {
    static final String TAG = "Quiz4QuizDomParser";
    
    static {
    	// Runs once when the class loads, so keep-alive is off before any connection is opened;
    	// getInputStreamFromURL sets it again anyway.
    	System.setProperty("http.keepAlive", "false");
    }

    /*
     * Creates and returns a List of FrageAntworten from a specified InputStream
     */ 
    public static List<FrageAntwort> getFrageAntwortenFromInputStream(InputStream in) {
    	// A null stream yields an empty list.
    	List<FrageAntwort> ret = new ArrayList<FrageAntwort>();
        if (in != null) {
        	try {
            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            	// do not resolve external entities where the parser supports it
            	try {
            		// If the parser rejects these features, parsing continues with its defaults.
            		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	} catch (ParserConfigurationException e) {
            		Log.d(TAG, "External entity features not supported", e);
            	}
            	DocumentBuilder db = dbf.newDocumentBuilder();
            	Log.d(TAG,"Before parse");
            	Document dom = db.parse(in);
            	Log.d(TAG,"Before getDocumentElement");
            	Element docEle = dom.getDocumentElement(); 
            	Log.d(TAG,"Before getElementsByTagName fragenantworten");
	            // Matches frageantwort elements at any depth, in document order.
	            NodeList nl = docEle.getElementsByTagName("frageantwort");
	            Log.d(TAG,"Before iterate NodeList");
	            if (nl != null && nl.getLength() > 0) {
	                for (int i = 0; i < nl.getLength(); i++) {
	                	Node node = nl.item(i);
	                	
	                	NodeList childNodes = node.getChildNodes();
	                	// An element with no children adds nothing; one with only whitespace text
	                	// children adds an empty record.
	                	if (childNodes != null && childNodes.getLength() > 0) {
	                		FrageAntwort fran = new FrageAntwort();
	                		for (int j = 0; j < childNodes.getLength(); j++) {
	                			Node childNode = childNodes.item(j);
	                			// Text nodes between child elements are skipped.
	                			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
	                				String nn = childNode.getNodeName();
	                				String tc = childNode.getTextContent();
	                				Log.d(TAG,"node name:"+nn + " textContent:"+ tc);
	                				// Matching ignores case, so <ID>7</ID> sets id 7, and enddatum
	                				// fills the expiry date; a non-numeric id makes Long.parseLong
	                				// throw NumberFormatException, which is not caught here and
	                				// reaches the caller.
	                				if      (nn.equalsIgnoreCase("id"))
	                					fran.setId(Long.parseLong(tc));
	                				else if (nn.equalsIgnoreCase("frage"))
		                			    fran.setFrage(tc);
		                			else if (nn.equalsIgnoreCase("antwort1"))
		                				fran.setAntwort1(tc);
		                			else if (nn.equalsIgnoreCase("antwort2"))
		                				fran.setAntwort2(tc);
		                			else if (nn.equalsIgnoreCase("antwort3"))
		                				fran.setAntwort3(tc);
		                			else if (nn.equalsIgnoreCase("erl"))
		                				fran.setErl(tc);
		                			else if (nn.equalsIgnoreCase("url"))
		                				fran.setUrl(tc);
		                			else if (nn.equalsIgnoreCase("typ"))
		                				fran.setTyp(tc);
		                			else if (nn.equalsIgnoreCase("startdatum"))
		                				fran.setStartdatum(tc);
		                			else if (nn.equalsIgnoreCase("enddatum"))
		                				fran.setAblaufDatum(tc);
	                			}
                			}
	                		// Added even when fields are missing; those keep their empty defaults.
	                		ret.add(fran);
	                	}
					}
	            }  
            } catch (IOException e) {
            	Log.d(TAG, "IOException",e);
            } catch (ParserConfigurationException e) {
            	Log.d(TAG, "Parser Configuration Exception",e);
            } catch (SAXException e) {
            	Log.d(TAG, "SAX Exception",e);
            }
        }  
        return ret;
    }
    
    /*
     * Opens a URL and returns an InputStream from this URL
     */
    public static InputStream getInputStreamFromURL(String strUrl) throws IOException {
    	// disables the keep alive on http
    	System.setProperty("http.keepAlive", "false");
		Log.d(TAG,"getInputStreamFromURL:"+strUrl);
		
		InputStream retInputStream = null;
		URL url = new URL(strUrl);
		URLConnection connection = url.openConnection();
	
		// The cast requires an http or https URL; any other scheme throws ClassCastException.
		HttpURLConnection httpConnection = (HttpURLConnection)connection;
		// Any status other than 200 returns null, which getFrageAntwortenFromInputStream turns
		// into an empty list.
		if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { 	
			retInputStream = httpConnection.getInputStream();			
		}
		return retInputStream;
	}
    
    /*
     * Creates and returns an InputStream from an Asset File
     */
    public static InputStream getInputStreamFromAssetFile(Context c, String strFilename) throws IOException {
    	// The caller owns the returned stream and has to close it.
    	InputStream retInputStream = c.getAssets().open(strFilename);
		return retInputStream;
    }
}
