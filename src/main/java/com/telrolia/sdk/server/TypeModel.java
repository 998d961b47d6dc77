package com.telrolia.sdk.server;

import org.json.JSONObject;

/**
 * 一种区服类型, 由JSON对象 {"id","name"} 得到.
 */
public class TypeModel {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	/**
	 * Returns null only for a null input.
	 */
	public static TypeModel fromJson(JSONObject data) {
		if (data == null) {
			return null;
		}
		TypeModel model = new TypeModel();
		model.id = data.optString("id", null);
		model.name = data.optString("name", null);
		return model;
	}
}
