package com.telrolia.sdk.account;

import java.lang.reflect.Field;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.pipe.core.MarbleUtil;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

import platform.PlatformServer;

/** The game's login call and what the account screens' tests share. */
public abstract class AccountTest extends GameTest {

	/** The game asks for the login; the SDK opens the given screen. */
	protected <T extends Activity> T startLogin(Class<T> screen) throws Exception {
		TelroliaSDK.getController().startLoginSDK("");
		return next(screen);
	}

	/** Registers an account at the platform, as from another device; returns the reply's data. */
	protected static JSONObject account(String name, String pwd) throws Exception {
		String p = MarbleUtil.getRsaPassword(pwd);
		return marble("player/registerLogin.action?model.userName=" + name + "&model.password=" + p + "&passwordRepeat=" + p);
	}

	protected static JSONObject marble(String call) throws Exception {
		return new JSONObject(HttpUtil.get(TelroliaConfig.marble + "/uc/" + call, null)).getJSONObject("data");
	}

	/** The code the player reads from the screen's captcha image. */
	protected String captcha(final CodeActivity screen) throws Exception {
		final Field key = CodeActivity.class.getDeclaredField("iKey");
		key.setAccessible(true);
		waitFor("captcha image", () -> PlatformServer.code((String) key.get(screen)) != null);
		return PlatformServer.code((String) key.get(screen));
	}

	/** Waits for a toast with this text, then forgets the toasts shown. */
	protected void says(final String text) throws Exception {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	/** Waits for the game's n-th login success and returns its JSON. */
	protected JSONObject loginSuccess(final int n) throws Exception {
		final String[] arg = new String[1];
		waitFor("login success " + n, () -> {
			int i = 0;
			for (String call : lua()) {
				if (call.startsWith("SDK_139G_LoginSuccess ") && ++i == n) {
					arg[0] = call.substring(22);
				}
			}
			return arg[0] != null;
		});
		return new JSONObject(arg[0]);
	}
}
