/*
 * Persists key-value settings through TelroliaFileOper using the SDK context. A missing, blank or
 * unparsable file reads as no settings. put() then starts from an empty object and writes it back,
 * replacing whatever text the file held.
 */
package com.telrolia.sdk.util;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.fileIO.TelroliaFileOper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores all settings as one JSON object in the file telrolia_setting. Every get and put reads the
 * whole file again.
 */
public class TelroliaSetting {

	private final static String SETTING = "telrolia_setting";
	
	private static JSONObject getFileContent(){
		String content = TelroliaFileOper.getFileContent(TelroliaSDK.getContext(), SETTING);
		if(!Validator.isBlank(content)){
			try {
				return new JSONObject(content);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the file is absent or unparsable or the key is missing. A stored JSON null
	 * comes back as JSONObject.NULL, not as Java null.
	 */
	public static Object get(String key){
		JSONObject content = getFileContent();
		if(content != null &&content.has(key)){
			try {
				return content.get(key);
			} catch (JSONException e) {			
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void put(String key, Object value){
		JSONObject content = getFileContent();
		if(content == null){
			content = new JSONObject();
		}
		try {
			// In org.json, putting a null value removes the key, so put(key, null) deletes that
			// setting when the object is written back.
			content.put(key, value);
			TelroliaFileOper.setFileContent(TelroliaSDK.getContext(), SETTING, content.toString());
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
}
