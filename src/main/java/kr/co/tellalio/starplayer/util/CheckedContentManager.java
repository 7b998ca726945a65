/*
 * Checks a content item with a server before it is opened. checkedContent collects user, device
 * and content fields into a form request and posts it through RestClient to the URL in the
 * checked-content-url option. It reports the outcome through the CheckedResult callback. Before
 * sending, the content URL goes through getDecrypteURL, which leaves plain http(s) URLs alone and
 * decrypts any other string with KEY_CIPHER_URL.
 */
package kr.co.tellalio.starplayer.util;

import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.player.common.AppHelper;
import app.player.common.util.StorageDirectories;
import app.player.common.util.StarPlayerUtil;

import java.net.URLEncoder;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;
import kr.co.tellalio.starplayer.model.network.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckedContentManager {

	public static final String TAG_REQUEST_PLAY_DOWNLOAD = "playingDownloadContent";
	public static final String TAG_REQUEST_PLAY_STREAMING = "openingStreamingContent";
	public static final String TAG_REQUEST_DOWNLOAD = "openingDownloadContent";
	
	public static final String KEY_CIPHER_URL = "CIPHER_KEY_PLACEHOLDER";
	
	/**
	 * Receives the outcome of checkedContent; checkedError gets the HTTP status code and a server
	 * message, or an empty string when there is none.
	 */
	public interface CheckedResult {
		void checkedError(int error, String msg);
		void checkedSuccess();
	}

	public static void checkedContent(JSONObject jsonObject, String event, final CheckedResult checkedResult){
		String userId = I.A.getUserId(AppHelper.getAppContext());
		String url = StarPlayerOptions.getProperty("checked-content-url");
		RequestParams params = new RequestParams();
		params.put("event", event);
		try {
			// The user id is URL-encoded as UTF-8, so a space becomes '+'; if encoding throws, the
			// raw id is sent instead.
			params.put("user_id", URLEncoder.encode(userId, "UTF-8"));
		}catch (Exception e){
			params.put("user_id", userId);
		}
		params.put("os", "android");
		params.put("os_version", StorageDirectories.getAndroidVersion());
		params.put("device_model", Build.MODEL);
		params.put("device_id", StarPlayerUtil.getDeviceHash());

		String contentUrl = jsonObject.optString("url");
		String contentId = jsonObject.optString("content_id");
		// An encrypted URL from the JSON is decrypted first, so the server receives a readable
		// content URL.
		params.put("content_url", getDecrypteURL(contentUrl, KEY_CIPHER_URL));
		params.put("content_id", contentId);
		params.put("type", "validation");

		RestClient.getInstance().post(url, params, new JsonHttpResponseHandler(){

	        @Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failed requests report their status code with an empty message.
				checkedResult.checkedError(statusCode, "");
	        }
	        
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
	        	boolean isGoodResult;
	        	String message;
	        	// These presence checks search the serialized JSON text, not the key set. Only a
	        	// result equal to success leads to checkedSuccess; any other result is reported as
	        	// an error, with the server's message when one is present.
	        	if (jsonObject.toString().contains("result")){
					try{
						if (jsonObject.getString("result").equals("success")){
							isGoodResult = true;
						}else {
							isGoodResult = false;
							if (jsonObject.toString().contains("message")) {
								message = jsonObject.getString("message");
								checkedResult.checkedError(statusCode, message);
							}else {
								checkedResult.checkedError(statusCode, "");
							}
							return;
						}
					}catch(JSONException e1){
						e1.printStackTrace();
						return;
					}
	        	}else{
	        		// Without a result field, a debug value of true is reported as an error whose
	        		// message is the string true. A body with neither field reports an empty
	        		// error.
	        		if (jsonObject.toString().contains("debug")){
	        			try{
	        				isGoodResult = false;
		        			String debug = jsonObject.getString("debug");
		        			if(debug.equals("true")){
								checkedResult.checkedError(statusCode, debug);
								return;
		        			}
		        		}catch(JSONException e2){
		        			e2.printStackTrace();
		        			return;
		        		}
	        		}else{
	        			isGoodResult = false;
						checkedResult.checkedError(statusCode, "");
	        			return;
	        		}
	        	}
	        	
	        	if (isGoodResult)
					checkedResult.checkedSuccess();
	        }
		});
    }
	
	public static String getDecrypteURL(String contentUrl, String secretKey){
		String returnValue;
		// Only strings starting with http: or https: pass through unchanged; every other string is
		// treated as ciphertext and decrypted with secretKey.
		if( contentUrl.startsWith("http:") || contentUrl.startsWith("https:") ) {
			returnValue = contentUrl;
		}else{
			returnValue = StringCrypto.getDecryptedString(contentUrl, secretKey);
		}
		
		return returnValue;
	}
}
