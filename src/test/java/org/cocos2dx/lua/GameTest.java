package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkitView;
import com.telrolia.sdk.UI.showlogo.LogoActivity;
import com.telrolia.sdk.account.LoginActivity;
import com.telrolia.sdk.util.TelroliaConfig;

import platform.PlatformServer;

/**
 * Starts the stand-in platform server and the game as a player would, then lets a test follow
 * the screens that the SDK opens and read what the game receives from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected AppActivity game;

	@Before
	public void startGame() throws Exception {
		PlatformServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET);
		boolean first = !TelroliaConfig.isInit;
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The SDK keeps its channels in statics: only the JVM's first start shows the logo and
		// reports SDK_InitDone, as in a game that is started once.
		if (first) {
			if ("gamebox".equals(TelroliaConfig.firstName)) {
				next(LogoActivity.class);
			}
			waitForLua("SDK_InitDone");
		}
	}

	/** Runs the UI thread and lets the SDK's threads and timers work until done holds. */
	protected void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The calls the game received, each "function argument". */
	protected List<String> lua() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Waits for the game's Lua function to be called and returns its argument. */
	protected String waitForLua(final String function) throws Exception {
		final String[] arg = new String[1];
		waitFor(function, () -> {
			for (String call : lua()) {
				if (call.startsWith(function + " ")) {
					arg[0] = call.substring(function.length() + 1);
				}
			}
			return arg[0] != null;
		});
		return arg[0];
	}

	/** Opens the next screen that the SDK started, which must be of the given class. */
	protected <T extends Activity> T next(Class<T> type) throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(type.getSimpleName(), () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/** Types text into the screen's field with the given id name. */
	protected void type(Activity screen, String id, String text) {
		((TextView) view(screen, id)).setText(text);
	}

	/** Clicks the screen's view with the given id name. */
	protected void click(Activity screen, String id) {
		view(screen, id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text of the screen's view with the given id name. */
	protected String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	protected View view(Activity screen, String id) {
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}

	/** Logs in as a new guest through the login screen, as a player does; returns the guest's name. */
	protected String guest() throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		click(next(LoginActivity.class), "telrolia_account_guest");
		return "guest" + new JSONObject(waitForLua("SDK_139G_LoginSuccess")).getString("uid");
	}

	/** The float toolkit's window on the game, or null while none is shown. */
	protected LinearLayout floatToolkit() {
		return (LinearLayout) ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
				.filter(v -> v instanceof LinearLayout && ((LinearLayout) v).getChildAt(0) instanceof FloatToolkitView).findFirst().orElse(null);
	}

	/** Takes the step while the platform's grit server can't be reached, as when the network fails. */
	protected void offline(Callable<?> step) throws Exception {
		String grit = TelroliaConfig.grit;
		TelroliaConfig.grit = "http://127.0.0.1:1/grit"; // nothing listens there
		try {
			step.call();
		} finally {
			TelroliaConfig.grit = grit;
		}
	}

	/** The text of the latest toast, or null. */
	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a dialog that is showing and returns it. */
	protected Dialog dialog() throws Exception {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
