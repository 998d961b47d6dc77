/*
 * Tests name-and-password login against the platform; accounts are first registered as from
 * another device and then typed into the login screen. One case logs in with remember checked,
 * reports uid and sid to the game, and finds the screen filled in on the next login. Another
 * covers the empty-field and wrong-password messages, then a captcha step. A third sends an
 * account to activation in the browser before it can log in, and the last checks the window size
 * on a 360x640 dp portrait screen.
 */
package com.telrolia.sdk.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

/** Login with name and password, its captcha, activation. */
public class LoginTest extends AccountTest {

	/** The password goes RSA-encrypted: the platform only takes it when it decrypts to the right one. */
	@Test
	public void loginTellsTheGameAndRemembersTheAccount() throws Exception {
		String uid = account("player01", "secret1").getString("uid");
		LoginActivity login = startLogin(LoginActivity.class);
		assertEquals("V1.00.00.0", text(login, "telrolia_sdk_version"));
		type(login, "telrolia_account_username", "player01");
		type(login, "telrolia_account_password", "secret1");
		((CheckBox) view(login, "telrolia_account_remember")).setChecked(true);
		click(login, "telrolia_account_login");
		JSONObject ok = loginSuccess(1);
		assertEquals(uid, ok.getString("uid"));
		assertTrue(ok.getString("sid").matches("[0-9a-f]{32}"));
		says("登录成功");
		assertTrue(login.isFinishing());
		assertArrayEquals(new String[] {"player01", Security.desEncode("secret1"), "0"}, GameboxAcc.getGameboxAcc());
		// No area chosen yet: the next login shows the login screen, filled in as remembered.
		login = startLogin(LoginActivity.class);
		assertEquals("player01", text(login, "telrolia_account_username"));
		assertEquals("secret1", text(login, "telrolia_account_password"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordsStayThenACaptchaLetsThePlayerIn() throws Exception {
		account("player02", "secret2");
		LoginActivity login = startLogin(LoginActivity.class);
		click(login, "telrolia_account_login");
		says("请输入帐号。");
		type(login, "telrolia_account_username", "player02");
		click(login, "telrolia_account_login");
		says("请输入密码。");
		// After three wrong passwords in a row, even the right password leads to the captcha
		// screen instead of logging straight in.
		for (int i = 0; i < 3; i++) {
			type(login, "telrolia_account_password", "wrong" + i);
			click(login, "telrolia_account_login");
			says("用户名或密码错误");
		}
		// The prefix has no trailing space, so it matches LoginSuccess and LoginOff alike: no
		// login call of either kind reached the game.
		assertTrue(lua().stream().noneMatch(c -> c.startsWith("SDK_139G_Login")));
		assertTrue(!login.isFinishing());
		type(login, "telrolia_account_password", "secret2");
		click(login, "telrolia_account_login");
		CodeActivity code = next(CodeActivity.class);
		// A fixed wrong code comes first to see the error; the real one comes from the test server
		// through captcha().
		type(code, "telrolia_account_code", "0000");
		click(code, "telrolia_account_code_button");
		says("验证码错误");
		type(code, "telrolia_account_code", captcha(code));
		click(code, "telrolia_account_code_button");
		loginSuccess(1);
	}

	@Test
	public void anAccountNotActivatedIsSentToTheActivationPage() throws Exception {
		account("waitplay1", "secret3");
		LoginActivity login = startLogin(LoginActivity.class);
		type(login, "telrolia_account_username", "waitplay1");
		type(login, "telrolia_account_password", "secret3");
		click(login, "telrolia_account_login");
		ActiveActivity active = next(ActiveActivity.class);
		click(active, "telrolia_account_active_active");
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(TelroliaConfig.marble + "/uc/player/activate.action?userName=waitplay1", browser.getDataString());
		// The test fetches the activation link itself to activate the account on the platform,
		// since no real browser runs.
		HttpUtil.get(browser.getDataString(), null);
		click(active, "telrolia_account_active_login");
		login = next(LoginActivity.class);
		type(login, "telrolia_account_username", "waitplay1");
		type(login, "telrolia_account_password", "secret3");
		click(login, "telrolia_account_login");
		loginSuccess(1);
	}

	/** Below the size cap a portrait screen gives the window nine tenths of its width and height. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void onAPortraitScreenTheLoginWindowKeepsItsHeight() throws Exception {
		AdController.showActivity = false; // the entry ads came earlier in the session: none is left loading at the end
		WindowManager.LayoutParams window = startLogin(LoginActivity.class).getWindow().getAttributes();
		// 360x640 dp at mdpi is 360x640 px, and nine tenths of that gives 324x576.
		assertEquals("324x576", window.width + "x" + window.height);
	}
}
