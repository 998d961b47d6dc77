/*
 * Reads one bulletin from a JSON object into fields that have getters only, so fromJson is the
 * only way to fill them.
 */
package com.telrolia.sdk.server;

import org.json.JSONObject;

/**
 * 一条公告, 由JSON对象 {"id","subject","content","read"(1:已读),"start"} 得到.
 */
public class BulletinModel {
	private String id;
	private String subject;
	/**
	 * content and start default to empty strings, while id and subject can stay null.
	 */
	private String content = "";
	private int read;
	private String start = "";

	public String getId() {
		return id;
	}
	public String getSubject() {
		return subject;
	}
	public String getContent() {
		return content;
	}
	public int getRead() {
		return read;
	}
	public String getStart() {
		return start;
	}

	/**
	 * Returns null only for a null input. Missing keys keep the defaults.
	 */
	public static BulletinModel fromJson(JSONObject data) {
		if (data == null) {
			return null;
		}
		BulletinModel model = new BulletinModel();
		model.id = data.optString("id", null);
		model.subject = data.optString("subject", null);
		model.content = data.optString("content", "");
		// A missing or unparsable read gives 0, which counts as unread; only 1 means read.
		model.read = data.optInt("read", 0);
		model.start = data.optString("start", "");
		return model;
	}
}
