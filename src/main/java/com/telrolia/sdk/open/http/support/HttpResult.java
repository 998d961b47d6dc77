package com.telrolia.sdk.open.http.support;

/**
 * Outcome of a request. Status 1 means the server answered with success and result holds the raw
 * body; any other status, or the message-only constructor, means failure. obj carries the parsed
 * payload to the caller.
 */
public class HttpResult {

	private int status;
	private String result;
	private String message;
	private Object obj;

	public HttpResult(int status, String result) {
		this.status = status;
		this.result = result;
		if (status != 1) {
			this.message = result;
		}
	}

	public HttpResult(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
