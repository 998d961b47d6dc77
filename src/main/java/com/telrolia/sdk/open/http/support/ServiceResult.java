/*
 * Callback pair that receives an HttpResult on success or failure.
 */
package com.telrolia.sdk.open.http.support;

public interface ServiceResult {
	public void success(HttpResult result);

	public void fail(HttpResult result);
}
