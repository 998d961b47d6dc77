package com.telrolia.sdk.pipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.userInfo.User;

import platform.PlatformServer;

/** The game's calls for its role (J23), log out (J25) and a web address (J29). */
public class GameCallsTest extends GameTest {

	@Test
	public void theChosenRoleIsReportedToThePlatform() throws Exception {
		login();
		User.areaKey = "1002"; // as after the game's server choice
		Bundle role = new Bundle();
		role.putString("type", "1");
		role.putString("roleId", "r7");
		role.putString("roleName", "财神");
		TelroliaSDK.getController().extend(role);
		waitFor("the role report", () -> PlatformServer.logged("role report: " + User.username + ", area 1002, role r7 财神"));
	}

	@Test
	public void afterLogOffTheGameMustLogInAgainToPay() throws Exception {
		login();
		TelroliaSDK.getController().loginOff();
		TelroliaSDK.getController().startPaySdk("r7", "", "g1");
		assertEquals("请先登录。", toast());
	}

	@Test
	public void anAddressOpensInTheBrowser() throws Exception {
		TelroliaSDK.getController().openWindow("http://127.0.0.1:18765/cherry/bbs.htm");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/cherry/bbs.htm", view.getAction() + " " + view.getDataString());
		TelroliaSDK.getController().openWindow(null);
		waitFor("the toast", () -> "无效地址".equals(toast()));
	}

	private void login() throws Exception {
		if (User.sid == null) {
			guest();
		}
	}
}
