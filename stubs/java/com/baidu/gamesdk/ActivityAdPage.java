/*
 * Stand-in for the Baidu game SDK's ad page (the SDK is not to be had here): it shows no ad.
 */
package com.baidu.gamesdk;

import android.content.Context;

public class ActivityAdPage {

	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Context context, Listener listener) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
