/*
 * Stand-in for the Baidu game SDK's activity analytics (the SDK is not to be had here): it
 * records nothing.
 */
package com.baidu.gamesdk;

import android.content.Context;

public class ActivityAnalytics {

	public ActivityAnalytics(Context context) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
