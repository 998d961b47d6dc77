/*
 * Checks whether a JSON response string reports success in its "ok" field.
 */
package com.telrolia.sdk.open.http.support;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSupport {

	public ServiceSupport() {

	}

	/**
	 * True only when "ok" holds the string "true"; malformed JSON or a missing key yields false.
	 */
	public static boolean isOk(String response) {

		try {
			JSONObject object = new JSONObject(response);
			String ok = object.getString("ok");
			return "true".equals(ok);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
