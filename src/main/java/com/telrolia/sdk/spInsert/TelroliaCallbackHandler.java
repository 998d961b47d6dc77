/*
 * Two entry points, each taking an Intent and a TelroliaCallbckFinish callback.
 */
package com.telrolia.sdk.spInsert;

import android.content.Intent;

public interface TelroliaCallbackHandler {
	void callbackCreate(Intent intent, TelroliaCallbckFinish finishCallback);
	void callbackNewIntent(Intent intent, TelroliaCallbckFinish finishCallback);
}
