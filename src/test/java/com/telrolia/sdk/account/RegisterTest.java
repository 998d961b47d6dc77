/*
 * Drives registration from LoginActivity into RegisterActivity with the platform's real-name
 * switch on. Each field is checked in turn: the expected toast is asserted before the next field
 * is filled. A complete form logs in, and the game-box account then holds the name and the
 * DES-encoded password. Leaving a second registration with back must end in the game's
 * SDK_139G_LoginCancel call.
 */
package com.telrolia.sdk.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.util.Security;

import platform.PlatformServer;

/** Registration, with the real-name fields the platform asks for. */
public class RegisterTest extends AccountTest {

	@Test
	public void registrationChecksTheFieldsAsksTheRealNameAndLogsIn() throws Exception {
		// The real-name fields appear only after the platform turns this switch on, which is why
		// the test waits for their visibility.
		PlatformServer.set("realNameOpen", "1");
		click(startLogin(LoginActivity.class), "telrolia_account_register");
		final RegisterActivity reg = next(RegisterActivity.class);
		waitFor("real-name fields", () -> view(reg, "telrolia_account_indulge").getVisibility() == View.VISIBLE);
		// Two characters, below the six the message asks for.
		type(reg, "telrolia_account_username", "ab");
		click(reg, "telrolia_account_register");
		says("格式错误，帐号长度6-12位，由字母、数字组成。");
		type(reg, "telrolia_account_username", "newplayer1");
		// A five-character password, one short of the minimum.
		type(reg, "telrolia_account_password", "abc12");
		click(reg, "telrolia_account_register");
		says("密码长度不对，长度为6到12位。");
		type(reg, "telrolia_account_password", "abc123");
		type(reg, "telrolia_account_repeatpassword", "abc123");
		click(reg, "telrolia_account_register");
		says("请输入真实姓名。");
		type(reg, "telrolia_account_realName", "张三");
		type(reg, "telrolia_account_idcard", "11010119900307123X");
		click(reg, "telrolia_account_register");
		loginSuccess(1);
		// The saved password is compared through Security.desEncode, not as plain text.
		assertArrayEquals(new String[] {"newplayer1", Security.desEncode("abc123"), "0"}, GameboxAcc.getGameboxAcc());
		// Leaving the registration with the back key cancels the login for the game.
		click(startLogin(LoginActivity.class), "telrolia_account_register");
		next(RegisterActivity.class).onBackPressed();
		// The cancel call carries an empty argument.
		assertEquals("", waitForLua("SDK_139G_LoginCancel"));
	}

	@Test
	public void theProtocolLinkShowsTheAgreement() throws Exception {
		click(startLogin(LoginActivity.class), "telrolia_account_register");
		click(next(RegisterActivity.class), "telrolia_account_protocol");
		assertTrue(text(next(ProtocalActivity.class), "telrolia_account_protocol_content_id").startsWith("用户协议"));
	}
}
