package com.telrolia.sdk.spInsert;

/**
 * Single-method callback passed into TelroliaCallbackHandler calls.
 */
public interface TelroliaCallbckFinish {
	void finish();
}
