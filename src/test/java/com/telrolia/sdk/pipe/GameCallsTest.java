/*
 * Drives SDK controller calls the way the game makes them. extend with a role reports that role to
 * the platform. loginOff removes the float toolkit and blocks pay. openWindow opens an address in
 * the browser, or toasts on null. Each lifecycle step of the game's activity must show up under
 * the C2SPipeController log tag. login() keeps a session that an earlier test left in User.sid and
 * logs in as a guest otherwise.
 */
package com.telrolia.sdk.pipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.userInfo.User;

import platform.PlatformServer;

/** The game's calls for its role, log out, a web address and its lifecycle. */
public class GameCallsTest extends GameTest {

	@Test
	public void theChosenRoleIsReportedToThePlatform() throws Exception {
		login();
		// The area key is set directly so the report carries a known area.
		User.areaKey = "1002"; // as after the game's server choice
		Bundle role = new Bundle();
		role.putString("type", "1");
		role.putString("roleId", "r7");
		role.putString("roleName", "财神");
		TelroliaSDK.getController().extend(role);
		// The platform logs the username, area, role id and role name in one line.
		waitFor("the role report", () -> PlatformServer.logged("role report: " + User.username + ", area 1002, role r7 财神"));
	}

	@Test
	public void afterLogOffTheFloatToolkitIsGoneAndTheGameMustLogInAgainToPay() throws Exception {
		guest();
		waitFor("the float toolkit", () -> floatToolkit() != null);
		TelroliaSDK.getController().loginOff();
		waitFor("the float toolkit to go", () -> floatToolkit() == null);
		// After loginOff, pay is refused with a toast instead of starting.
		TelroliaSDK.getController().startPaySdk("r7", "", "g1");
		assertEquals("请先登录。", toast());
	}

	@Test
	public void anAddressOpensInTheBrowser() throws Exception {
		TelroliaSDK.getController().openWindow("http://127.0.0.1:18765/cherry/bbs.htm");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/cherry/bbs.htm", view.getAction() + " " + view.getDataString());
		// A null address opens nothing and toasts instead.
		TelroliaSDK.getController().openWindow(null);
		waitFor("the toast", () -> "无效地址".equals(toast()));
	}

	@Test
	public void eachLifecycleCallOfTheGameReachesTheSdk() throws Exception {
		ActivityController<AppActivity> run = Robolectric.buildActivity(AppActivity.class).setup();
		// Clearing the log drops the entries from setup, so only the calls below are compared.
		ShadowLog.clear();
		run.pause().stop().restart().resume().newIntent(new Intent());
		shadowOf(run.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
		run.pause().stop().destroy();
		// The arrow prefix is stripped so that only the step names are compared, in order.
		assertEquals("pause onStop onRestart onStart resume onNewIntent onActivityResult pause onStop onDestroy",
				ShadowLog.getLogsForTag("C2SPipeController").stream().map(log -> log.msg.replace("=================>", ""))
						.collect(Collectors.joining(" ")));
	}

	private void login() throws Exception {
		if (User.sid == null) {
			guest();
		}
	}
}
