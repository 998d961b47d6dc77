/*
 * Stand-in for the Baidu game SDK (sign-in, billing and ads; not to be had here). Init succeeds
 * unless a test has set initFailures. Login signs in at once with a new user id and access token.
 * Pay keeps the order it was given in lastPay and answers unpaid (-31) unless a test has set paid.
 * Game exit asks the player to confirm. Announcements and the float view show nothing. The
 * listeners are kept so that a test can call them.
 */
package com.baidu.gamesdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

	/** Set by tests only: the next that many inits fail with -10, as without a network. */
	public static int initFailures;
	/** Set by tests only: pay then answers paid (0). */
	public static boolean paid;
	/** The order last handed to pay, for tests to read. */
	public static PayOrderInfo lastPay;
	public static IResponse<Void> sessionInvalidListener;
	public static IResponse<Void> changeAccountListener;
	private static int logins;
	private static String uid;
	private static String accessToken;

	private static <T> void answer(final IResponse<T> listener, final int code, final String desc, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(code, desc, data);
			}
		});
	}

	public static void initApplication(Application application) {
	}

	public static void init(Context context, BDGameSDKSetting setting, IResponse<Void> listener) {
		if (initFailures > 0) {
			initFailures--;
			answer(listener, -10, "初始化失败", null);
		} else {
			answer(listener, 0, "", null);
		}
	}

	public static void login(IResponse<Void> listener) {
		logins++;
		uid = String.valueOf(100000 + logins);
		accessToken = UUID.randomUUID().toString().replace("-", "");
		answer(listener, 0, "登录成功", null);
	}

	public static boolean isLogined() {
		return uid != null;
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void logout() {
		uid = null;
		accessToken = null;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> listener) {
		lastPay = order;
		if (paid) {
			answer(listener, 0, "支付成功", order);
		} else {
			answer(listener, -31, "未支付", order);
		}
	}

	public static void gameExit(Context context, final OnGameExitListener listener) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onGameExit();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void getAnnouncementInfo(Context context) {
	}

	public static void showFloatView(Context context) {
	}

	public static void closeFloatView(Context context) {
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
