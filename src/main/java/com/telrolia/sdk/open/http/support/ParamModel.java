package com.telrolia.sdk.open.http.support;

import java.util.Map;

/**
 * A request: url, query or form parameters, files to upload (key to local path) and headers.
 */
public class ParamModel {

	private String url;
	private Map<String, String> params;
	private Map<String, String> files;
	// No caller sets headers yet, so requests carry none.
	private Map<String, String> header;

	public ParamModel(String url, Map<String, String> params, Map<String, String> files) {
		this.url = url;
		this.params = params;
		this.files = files;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getFiles() {
		return files;
	}

	public Map<String, String> getHeader() {
		return header;
	}
}
