/*
 * Tests guest accounts. registerGuest taps the guest button, takes the uid from the first login
 * success and checks that the stored account marks a guest with "1" in its third slot; it returns
 * the stored name and the uid. The tests then log in again through the reminder screen, bind the
 * guest to a password after the missing and mismatched repeat-password messages, and open the
 * reminder with nothing stored.
 */
package com.telrolia.sdk.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.Security;

/** Guest registration, the guest's login reminder, binding the guest from the login screen. */
public class GuestTest extends AccountTest {

	/** Registers a guest from the login screen; the game learns of the login and the guest is stored. */
	private String[] registerGuest() throws Exception {
		LoginActivity login = startLogin(LoginActivity.class);
		click(login, "telrolia_account_guest");
		String uid = loginSuccess(1).getString("uid");
		String[] acc = GameboxAcc.getGameboxAcc();
		// "1" in the third slot marks a guest; after binding, that slot holds "0", as the bind
		// test checks.
		assertEquals("1", acc[2]);
		return new String[] {acc[0], uid};
	}

	@Test
	public void aGuestLogsInAgainThroughTheReminder() throws Exception {
		String[] guest = registerGuest();
		LoginActivity login = startLogin(LoginActivity.class);
		assertEquals(guest[0], text(login, "telrolia_account_username"));
		// Once a guest is stored, the login screen hides the guest button and shows binding
		// instead.
		assertEquals(View.GONE, view(login, "telrolia_account_guest").getVisibility());
		assertEquals(View.VISIBLE, view(login, "telrolia_account_binding").getVisibility());
		click(login, "telrolia_account_login");
		LoginTipActivity tip = next(LoginTipActivity.class);
		click(tip, "telrolia_account_login");
		// The count is 2 because the registration already made login success number 1.
		assertEquals(guest[1], loginSuccess(2).getString("uid"));
	}

	@Test
	public void aBoundGuestLogsInWithItsNewPassword() throws Exception {
		String[] guest = registerGuest();
		click(startLogin(LoginActivity.class), "telrolia_account_binding");
		BindingActivity bind = next(BindingActivity.class);
		assertEquals(guest[0], text(bind, "telrolia_account_username"));
		type(bind, "telrolia_account_password", "mypass1");
		click(bind, "telrolia_account_bind");
		says("请输入重复密码。");
		type(bind, "telrolia_account_repeatpassword", "mypass2");
		click(bind, "telrolia_account_bind");
		says("密码与重复密码不一致，请重新输入。");
		type(bind, "telrolia_account_repeatpassword", "mypass1");
		click(bind, "telrolia_account_bind");
		assertEquals(guest[1], loginSuccess(2).getString("uid"));
		says("密码修改成功");
		// After binding, the stored entry holds the new password encoded by Security.desEncode and
		// the flag "0".
		assertArrayEquals(new String[] {guest[0], Security.desEncode("mypass1"), "0"}, GameboxAcc.getGameboxAcc());
	}

	/** The reminder opened when no account is stored on the device. */
	@Test
	public void withNoStoredAccountTheReminderSaysSo() throws Exception {
		// The reminder is started directly, not through the game's login call, so no account has
		// been stored first.
		TelroliaSDK.getContext().startActivity(new Intent(TelroliaSDK.getContext(), LoginTipActivity.class));
		click(next(LoginTipActivity.class), "telrolia_account_login");
		says("获取玩家帐号失败。");
	}
}
