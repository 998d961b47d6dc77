/*
 * Registers the application with the Baidu game SDK in attachBaseContext, looking up BDGameSDK by
 * name and calling its static initApplication through reflection.
 */
package com.telrolia.channel.baidu.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import java.lang.reflect.Method;

/**
 * 该Application通过反射向SDK注册Context。
 *
 */
public class BaiduMultiDexApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			Class<?> clazz = Class
					.forName("com.baidu.gamesdk.BDGameSDK");
			Method method = clazz
					.getMethod("initApplication", Application.class);
			// The receiver is null because initApplication is static; any lookup or call failure
			// is printed and startup continues.
			method.invoke(null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
