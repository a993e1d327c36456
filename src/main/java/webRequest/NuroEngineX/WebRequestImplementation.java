/*
 * Performs one HTTP request per call on an AsyncTask worker thread and hands the outcome to native
 * callbacks. request() packs six strings into execute(), and doInBackground builds a GET or POST
 * from them using the shared static user agent and timeout. It then reads the possibly
 * gzip-compressed body and returns a Request holder. onPostExecute passes the body, numeric
 * identifier, length and status to callbackOnFinishedRequest, while failures go to callbackOnError
 * instead. userAgent() and timeout() change static state that every later request reads.
 */
package webRequest.NuroEngineX;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebRequestImplementation
	extends AsyncTask<String, Void, WebRequestImplementation.Request>
{
	/**
	 * -1 means no timeout was set, so the client keeps its library defaults; any other value,
	 * including 0, is applied.
	 */
	private static final int DefaultTimeout = -1;
	private static String ms_kUserAgent = "";
	/**
	 * Seconds, converted to milliseconds below; for example 30 becomes 30000 for both the connect
	 * and socket-read timeouts.
	 */
	private static int ms_nTimeoutInSeconds = DefaultTimeout;
	
		
	public static void userAgent(String kUserAgent)
	{
		ms_kUserAgent = kUserAgent;
	}
	
	public static void timeout (int nTimeoutInSeconds)
	{
		ms_nTimeoutInSeconds = nTimeoutInSeconds;
	}
	
	/**
	 * Argument order must match the indices read in doInBackground, and kIdentifier must parse as
	 * an int because both callbacks pass it through Integer.parseInt.
	 */
	public static void request(final String kUrl,
							   final String kIdentifier,
							   final String kUsername,
							   final String kPassword,
							   final String kBody,
							   final String kContentType )
	{
		WebRequestImplementation kWebRequest = new WebRequestImplementation();
		kWebRequest.execute( kUrl, kIdentifier, kUsername, kPassword, kBody, kContentType );
	}
				
				
		
	/**
	 * args holds url, identifier, username, password, body and content type, in that order.
	 */
	protected Request doInBackground(String... args )
	{
		String kUrl = args[0];
		String kIdentifier = args[1];
		String kUsername = args[2];
		String kPassword = args[3];
		String kBody = args[4];
		String kContentType = args[5];
		
	    ByteArrayOutputStream kResponseContent = new ByteArrayOutputStream();
	    
	    HttpParams kConnectionParams = new BasicHttpParams();
	    if( ms_nTimeoutInSeconds != DefaultTimeout )
	    {
	    	HttpConnectionParams.setConnectionTimeout( kConnectionParams, ms_nTimeoutInSeconds * 1000);
	    	HttpConnectionParams.setSoTimeout( kConnectionParams, ms_nTimeoutInSeconds * 1000);
	    }
	 
	    // Client used for this single request; shut down once it is done.
	    HttpClient kClient = new DefaultHttpClient(kConnectionParams);
	    
	    int nStatusCode = 0;
    	try
    	{
	    	HttpRequestBase kRequest = null;
	        // A non-empty body makes a POST carrying that body as UTF-8 with the given
	        // Content-Type; an empty body gives a GET with no content type.
	        if (kBody.length() != 0)
	        {
	        	kRequest = new HttpPost();
	            ((HttpPost)kRequest).setEntity(new StringEntity(kBody, "UTF-8"));
	            kRequest.setHeader("Content-Type", kContentType );
	        }
	        else
        	{
	            kRequest = new HttpGet();
	        }
	
	        // The User-Agent header is sent only once userAgent() has set a non-empty one.
	        if (ms_kUserAgent.length() > 0)
	        {
	            kRequest.setHeader("User-Agent", ms_kUserAgent);
	        }
	
	        // Basic auth is added only when both username and password are non-empty; for example
	        // "u" and "p" become "u:p", which encodes to "dTpw".
	        if ( kUsername.length() != 0 && kPassword.length() != 0 )
	        {
	            String kUserString = Base64.encodeToString( (kUsername + ":" + kPassword).getBytes(), Base64.NO_WRAP);
	            kRequest.addHeader("Authorization", "Basic " + kUserString);
	        }
	        // Since gzip is requested, the body is unwrapped below when the server's
	        // Content-Encoding says gzip.
	        kRequest.addHeader("Accept-Encoding", "gzip" );
			
	        kRequest.setURI(new URI(kUrl));
	        HttpResponse kResponse = kClient.execute( kRequest );
	        
	        // Handle the response; an answer without a body, such as 204, has no entity.
	        InputStream kInputStream = kResponse.getEntity() == null ? new ByteArrayInputStream(new byte[0]) : kResponse.getEntity().getContent();
	        Header kContentEncoding = kResponse.getFirstHeader("Content-Encoding");
	        if( kContentEncoding != null && kContentEncoding.getValue().equalsIgnoreCase("gzip") )
	        {
	        	kInputStream = new GZIPInputStream(kInputStream);
	        }
	        
	        byte[] abBuffer = new byte[512];
	        int nReadBytes = 0;
	        
	        // Reads to end of stream in 512-byte chunks, so the whole body is held in memory.
	        while( ( nReadBytes=kInputStream.read( abBuffer ) ) != -1 )
	        {
	        	kResponseContent.write( abBuffer, 0, nReadBytes );
	        }
	        
	        // The status is taken only after the body is fully read, so a failure while reading
	        // reports 0 to the error callback.
	        nStatusCode = kResponse.getStatusLine().getStatusCode();
		}
		catch(Exception e)
		{
			// On failure the error callback fires here on the worker thread, with whatever status
			// code was set, 0 if execute never returned; no Request goes on to onPostExecute.
			callbackOnError( e.toString(), Integer.parseInt(kIdentifier), nStatusCode );
			return null;
		}
		catch(Error e)
		{
			callbackOnError( e.toString(), Integer.parseInt(kIdentifier), nStatusCode );
			return null;
		}
		finally
		{
			// Runs on both paths; on failure it runs after the error callback has already fired.
			kClient.getConnectionManager().shutdown();
		}
 		
		Request kRequest = new Request();
		kRequest.m_kIdentifier = kIdentifier;
		kRequest.m_abResponseData = kResponseContent.toByteArray();
		kRequest.m_nStatuscode = nStatusCode;
		return kRequest;
	}

	/**
	 * Runs on the UI thread, and the null check skips failed requests, which doInBackground
	 * already reported.
	 */
	protected void onPostExecute(Request kResult)
	{
		if (kResult != null)
		{
			// The length passed equals the array length, so the native side receives the byte
			// count alongside the data.
			callbackOnFinishedRequest( kResult.m_abResponseData, Integer.parseInt(kResult.m_kIdentifier), kResult.m_abResponseData.length, kResult.m_nStatuscode );
		}
	}


	public static native void callbackOnError(String kError, int nIdentifier, int nStatusCode );
	public static native void callbackOnFinishedRequest(byte[] kRequestData, int nIdentifier, int nLength, int nStatusCode );

	/**
	 * Non-static inner class, so each instance keeps a reference to the task that created it.
	 */
	public class Request
	{
		public String m_kIdentifier = null;
		public byte[] m_abResponseData = null;
		public int m_nStatuscode = 0;
	}
}
