/*
 * Closes the SDK's tracked screens, then opens the customer-service screen from
 * TelroliaSDK.context.
 */
package com.telrolia.sdk;

import android.content.Intent;

import com.telrolia.sdk.server.ServerActivity;

/**
 * 客服中心
 * */
public class TelroliaServer {
	public static void startServer(){
		TelroliaSDK.clearActivity();
		Intent intent = new Intent(TelroliaSDK.context,ServerActivity.class);
		TelroliaSDK.context.startActivity(intent);
	}
}
