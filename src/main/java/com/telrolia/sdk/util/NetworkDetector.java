/*
 * Reports whether the active network is connected; a missing ConnectivityManager or having no
 * active network both give false.
 */
package com.telrolia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 */
public class NetworkDetector {

	/** 有可用的网络连接时返回true */
	public static boolean detect(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
