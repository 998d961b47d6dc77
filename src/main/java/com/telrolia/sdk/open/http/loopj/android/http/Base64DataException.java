/*
 * Checked IOException that carries only a message about bad Base64 data.
 */
package com.telrolia.sdk.open.http.loopj.android.http;

import java.io.IOException;

public class Base64DataException extends IOException {

	public Base64DataException(String detailMessage) {
		super(detailMessage);
	}
}
