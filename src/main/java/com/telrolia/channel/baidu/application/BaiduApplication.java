/*
 * Registers the application with BDGameSDK.initApplication after the platform's own onCreate work
 * has run.
 */
package com.telrolia.channel.baidu.application;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

/**
 * 该Application用于向SDK注册Context。
 */
public class BaiduApplication extends Application {


	@Override
	public void onCreate() {

		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
