/*
 * Parses login responses: getLoginUrl appends an action to TelroliaConfig.mica, and the analyze
 * methods read the code, message, data object and account id from a response. The last three
 * values are cached in static fields that getMessage, getJsonData and getAccountId read back. Each
 * parse resets its field before parsing, so a failed parse leaves an empty string or null rather
 * than the previous response's value. The getters therefore reflect only the latest parse call.
 */
package com.telrolia.sdk.pipe.core;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.util.TelroliaConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MicaUtil {
	
	private static String message = "";
	private static JSONObject data = null;
	private static String accountId = "";
	 public MicaUtil(){
		 
	 }
	public static String getLoginUrl(String action){
		return TelroliaConfig.mica + action;
	}
	/** Returns 10000 when the response code is 10000, otherwise -1. */
	public static int getAnalyzeLoginResult(String json){
		
		// Starts at the success value and is overwritten with -1 on a code mismatch or a parse
		// error; a missing "code" key falls back to -10000 and so counts as a failure.
		int result = Constants.HTTP_LINK_CODE_SUCCESS;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (jsonObject != null && jsonObject.optInt("code", -10000) == Constants.HTTP_LINK_CODE_SUCCESS) {
				return result;
			}
			result = -1;
			
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}
	public static String getAnalyzeLoginMessage(String json){
		// Called first so that reading the message also refreshes the cached data object returned
		// by getJsonData.
		getAnalyzeLoginData(json);
		try {
			message = "";
			JSONObject jsonObject = new JSONObject(json);
			
			if (jsonObject != null) {
				message = jsonObject.getString("message");
				return message;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getAnalyzeLoginAccountId(json);
		return "";
	}
	public static JSONObject getAnalyzeLoginData(String json){
		try {
			data = null;
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject != null){
				data =  jsonObject.getJSONObject("data");
				return data;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getAnalyzeLoginAccountId(String json){
		try {
			accountId = "";
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject != null){
				JSONObject jsonObject_data = jsonObject.getJSONObject("data");
				if(jsonObject_data != null){
					// The id is delivered through the accountId field for getAccountId; this
					// method's own return value is always an empty string.
					accountId = jsonObject_data.getString("accountid");
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	public static String getMessage(){
		return message;
	}
	public static JSONObject getJsonData(){
			return data;
	} 
	
	public static String getAccountId(){
		return accountId;
	}
	
}
