/*
 * Runs one HTTP GET and turns the reply into a String array, then passes that array to controll on
 * the UI thread. The constructor can show a progress tip at once, while run blocks on
 * HttpUtil.get. For login, a successful first reply may lead to a second request to the grit
 * server before the array is built. controll then reports success or failure to the game through
 * the SDK controller's sendMSG.
 */
package com.telrolia.sdk.pipe.core;

import android.util.Log;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CoreHttpController implements Runnable {
	/**
	 * Chooses both the parser in run and the branch in controll. Types other than login, validate
	 * and activity lead to no action.
	 */
	int type;
	String url;
	Map<String, String> map;

	public CoreHttpController(int type, String url, Map<String, String> map,
			String content) {
		this.type = type;
		this.url = url;
		this.map = map;
		// Null or empty content skips the progress tip. Otherwise the tip is posted to the UI
		// thread with no delay and a 20000 ms interval argument.
		if (content != null && !content.equals("")) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MBTipShowUtil.showProgressDialogIntervalTime(content,
									20000L);
						}
					});
				}
			};
			timer.schedule(task, 0);
		}
	}

	@Override
	public void run() {
		String ret_result = HttpUtil.get(url, map);
		final String[] analyze;
		//session校验
		if (type == Constants.CORECONTROLL_VALIDATE || type == Constants.CORECONTROLL_ACTIVITY) {
			analyze = GritUtil.analyzeSessionValidateResult(ret_result);
		} else if (type == Constants.CORECONTROLL_LOGIN) {
			Log.i("CoreHttpController", "mica登录结果:" + ret_result);
			// A null body ends login here: the failure callback is sent and the tip cancelled
			// directly, and controll is never reached.
			if(ret_result==null){
				SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, "登录失败", null);
				TelroliaSDK.getController().sendMSG(callback);
				MBTipShowUtil.informCancelTip();
				return;
			}
			
			if (MicaUtil.getAnalyzeLoginResult(ret_result) == Constants.HTTP_LINK_CODE_SUCCESS) {
				// With isOperated 0, the mica message, when not blank, replaces the token in map,
				// which changes the caller's map, and that token is exchanged at grit for a
				// session. Otherwise the mica success alone is final, with an empty sid and grade
				// "0".
				if (TelroliaConfig.isOperated == 0) {
					String third_code=MicaUtil.getAnalyzeLoginMessage(ret_result);
					if(third_code!=null&&!third_code.equals(""))
						map.put("token", third_code);
					String login_result=HttpUtil.get(GritUtil.getLoginUrl(map.get("token")), null);
					analyze = GritUtil.analyzeLoginResult(login_result,map.get("token"));
					Log.i("CoreHttpController", "grit登录结果:" + login_result);
				} else {
					analyze = new String[] { "0","",map.get("uid"),map.get("token"),"0"};
				}
			} else {
				analyze = new String[] { "-1" };
			}
		} else {
			analyze = null;
		}
		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				controll(analyze);
			}
		});
	}

	/**
	 * Expects the layout {status, sid, uid, token, playerGrade}. Only a "0" status reads indexes 1
	 * to 4, so shorter failure arrays are never indexed past 0.
	 */
	public void controll(String[] result) {
		if (result == null) {
			return;
		}
		if (type == Constants.CORECONTROLL_LOGIN) {
			if (result[0].equals("0")) {
				MsgBundle msg = new MsgBundle();
				msg.put("sid", result[1]);
				msg.put("uid", result[2]);
				msg.put("token", result[3]);
				msg.put("playerGrade", result[4]);
				SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_SUCCESS, "登录成功", msg);
				MBTipShowUtil.showTextDialog("登录成功");
				TelroliaSDK.getController().sendMSG(callback);
			} else {
				SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, "登录失败", null);
				MBTipShowUtil.showTextDialog("登录失败");
				TelroliaSDK.getController().sendMSG(callback);
			}
			// The progress tip is cancelled after either outcome.
			MBTipShowUtil.informCancelTip();
		} else if (type == Constants.CORECONTROLL_ACTIVITY) {
			if (result[0].equals("0")) {
				TelroliaSDK.setActivity();
			}
		}
	}

}
