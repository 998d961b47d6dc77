/*
 * Tests password recovery. An account is registered and its phone is bound directly at the
 * platform, using the code the test server holds for that phone; the forgotten-password screen is
 * then opened from the login screen. Asking for a code with only the user name is refused until
 * the bound phone is typed. The code then gives a new password shown on the screen, and that
 * password logs in as the same uid. A second test sets the overseas flag and checks that the same
 * field asks for an email.
 */
package com.telrolia.sdk.account;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.telrolia.sdk.ad.AdController;
import com.telrolia.sdk.util.TelroliaConfig;

import platform.PlatformServer;

/** A forgotten password found again with the phone bound to the account. */
public class GetPasswordTest extends AccountTest {

	@Test
	public void aCodeSentToTheBoundPhoneGivesANewPasswordThatLogsIn() throws Exception {
		JSONObject acc = account("findme01", "secret1");
		String token = acc.getString("token"), phone = "13800000001";
		// Binding takes two platform calls: one requests a code for the phone, the next confirms
		// it with the code PlatformServer issued.
		marble("player/bind-phone.action?token=" + token + "&binding.phone=" + phone);
		marble("player/bind-phone-code.action?token=" + token + "&phone=" + phone + "&code=" + PlatformServer.code(phone));
		click(startLogin(LoginActivity.class), "telrolia_account_forget");
		final GetPasswordActivity get = next(GetPasswordActivity.class);
		type(get, "telrolia_account_username", "findme01");
		click(get, "telrolia_account_get_checkcode_button");
		// With only the user name typed, the request is refused with this toast; typing the bound
		// phone next lets it through.
		says("您需要在用户中心先绑定手机才能进行此操作。");
		type(get, "telrolia_account_phone", phone);
		click(get, "telrolia_account_get_checkcode_button");
		says("验证码已经发送到您的手机。");
		type(get, "telrolia_account_check_code", PlatformServer.code(phone));
		click(get, "telrolia_account_get_password_button");
		waitFor("new password", () -> view(get, "telrolia_account_get_password_end").getVisibility() == View.VISIBLE);
		// The new password is only available on the screen, so the test reads it from there.
		String pwd = text(get, "telrolia_account_getpwd_new");
		click(get, "telrolia_account_get_password_login");
		LoginActivity login = next(LoginActivity.class);
		type(login, "telrolia_account_username", "findme01");
		type(login, "telrolia_account_password", pwd);
		click(login, "telrolia_account_login");
		assertEquals(acc.getString("uid"), loginSuccess(1).getString("uid"));
	}

	@Test
	public void anOverseasBuildAsksForTheBoundEmailWithAnEmailKeyboard() throws Exception {
		String config = TelroliaConfig.overseas;
		TelroliaConfig.overseas = "1"; // as an overseas build's config sets it
		AdController.showActivity = false; // the entry ads came earlier in the session: none is left loading at the end
		try {
			click(startLogin(LoginActivity.class), "telrolia_account_forget");
			EditText email = (EditText) view(next(GetPasswordActivity.class), "telrolia_account_phone");
			assertEquals("输入绑定邮箱", email.getHint().toString());
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
		} finally {
			// Restored in finally because overseas is a static field, so its value would otherwise
			// carry into later tests.
			TelroliaConfig.overseas = config;
		}
	}
}
