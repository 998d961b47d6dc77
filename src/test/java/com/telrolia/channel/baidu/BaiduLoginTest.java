/*
 * Tests the Baidu channel's login path. The login helper starts the controller's login and parses
 * the JSON the game receives; the tests check it for a 32-hex-digit sid and the uid stored in
 * User. Other cases log out and check that a later pay request is refused. They also switch the
 * Baidu account and check that the next order carries the new Baidu uid, and fire Baidu's
 * session-invalid listener to see LoginOff with code -201.
 */
package com.telrolia.channel.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;

import com.baidu.gamesdk.BDGameSDK;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.userInfo.User;

/** Baidu login, then mica and grit; log out; a session that Baidu reports invalid. */
public class BaiduLoginTest extends GameTest {

	private JSONObject login() throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		return new JSONObject(waitForLua("SDK_139G_LoginSuccess"));
	}

	@Test
	public void loginGoesThroughMicaAndGritToTheGame() throws Exception {
		JSONObject done = login();
		assertTrue(done.getString("sid").matches("[0-9a-f]{32}"));
		assertEquals(User.uid, done.getString("uid"));
		assertEquals("登录成功", toast());
	}

	@Test
	public void logOutSignsOutOfBaiduAndForgetsTheUser() throws Exception {
		login();
		TelroliaSDK.getController().loginOff();
		assertFalse(BDGameSDK.isLogined());
		// A pay request after logout shows whether the user was forgotten: it is refused with a
		// toast instead of opening payment.
		TelroliaSDK.getController().startPaySdk("r1", "", null);
		assertEquals("请先登录。", toast());
	}

	@Test
	public void afterAnAccountSwitchOrdersAreMadeForTheNewBaiduAccount() throws Exception {
		login();
		BDGameSDK.login((code, desc, data) -> { }); // the player switches account in Baidu's float view
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		// The trailing space makes the match hit only the call name; a count of two means the
		// switch produced a second login.
		waitFor("the new account's login", () -> lua().stream().filter(c -> c.startsWith("SDK_139G_LoginSuccess ")).count() == 2);
		TelroliaSDK.getController().startPaySdk("r1", null, 650, "p1", "钻石");
		waitForLua("SDK_139G_RechargeDone");
		assertEquals(BDGameSDK.getLoginUid(), BDGameSDK.lastPay.getCpUid());
	}

	@Test
	public void invalidSessionReachesTheGameAsLoginOff() throws Exception {
		login();
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertEquals(-201, new JSONObject(waitForLua("SDK_139G_LoginOff")).getInt("code"));
	}
}
