/*
 * Tests the quick-login screen that startLoginSDK opens for a guest who has already chosen an
 * area. It checks that the screen shows the stored account and area, and that entering logs in
 * again and reports the area to the game through the SDK_139G_ServerDone Lua call. Areas the
 * server refuses leave the screen open with a toast. Most tests first pick an area through
 * PlayerTest's area-list helpers, so that pick's result is the first ServerDone call and the quick
 * login's result is the second. Other tests cover the area switch, the bulletin ticker and a
 * device with no stored account.
 */
package com.telrolia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.server.AutoTextView;
import com.telrolia.sdk.server.BulletinActivity;
import com.telrolia.sdk.server.PlayerTest;
import com.telrolia.sdk.server.ServerActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaSetting;

public class QuickLoginTest extends PlayerTest {

	@Test
	public void theStoredAreaLogsInWithOneTapAndReachesTheGame() throws Exception {
		// guest() returns the account name, which the quick-login screen must later show as its
		// user name.
		String name = guest();
		pick(areaList(), "一区 财神到");
		// The pick's own result has to arrive before the quick login opens, or the screen could
		// read no stored area.
		waitForLua("SDK_139G_ServerDone", 1);

		TelroliaSDK.getController().startLoginSDK(null);
		QuickLoginActivity screen = next(QuickLoginActivity.class);
		assertEquals(name, text(view(screen, "telrolia_account_username")));
		assertEquals("一区 财神到", text(view(screen, "telrolia_account_area")));
		AutoTextView ticker = (AutoTextView) view(screen, "telrolia_bulletin_title");
		// The ticker turns through the bulletins, so the test waits until the title is shown
		// rather than reading it once.
		waitFor("the bulletin ticker", () -> "新区六区开启公告".equals(text(ticker.getCurrentView())));
		click(screen, "telrolia_account_enter");

		// Call number 2, because call 1 came from the area pick above.
		JSONObject done = waitForLua("SDK_139G_ServerDone", 2);
		assertEquals(0, done.getInt("code"));
		assertEquals("1001", done.getString("targetKey"));
		assertEquals("一区 财神到", done.getString("targetName"));
		// the one tap logged in again: the game gets the session it now plays with
		assertEquals(User.sid + " " + User.uid, done.getString("sid") + " " + done.getString("uid"));
		// A successful entry finishes the quick-login screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changingTheAreaLogsInAndOffersTheAreaLastPlayed() throws Exception {
		guest();
		pick(areaList(), "二区 聚宝盆");
		waitForLua("SDK_139G_ServerDone", 1);
		Bundle role = new Bundle();
		role.putString("type", "1");
		role.putString("roleId", "7");
		role.putString("roleName", "小财神");
		// Reporting a role after the pick is what gives the area list a last-played area to offer.
		TelroliaSDK.getController().extend(role);

		TelroliaSDK.getController().startLoginSDK(null);
		click(next(QuickLoginActivity.class), "telrolia_account_area");
		ServerActivity screen = next(ServerActivity.class);
		// The recent row is filled after the screen opens, so its text is polled.
		waitFor("the recent area", () -> "二区 聚宝盆".equals(text(view(screen, "telrolia_recent_area"))));
		click(screen, "telrolia_layout_recent");
		assertEquals("1002", waitForLua("SDK_139G_ServerDone", 2).getString("targetKey"));
	}

	@Test
	public void aStoredAreaThatClosedOrNeedsANewerClientIsRefusedWithTheReason() throws Exception {
		String name = guest();
		String[][] refused = { { "1005", "区服已关闭，请选择其他分区或查看最新公告相关信息。" },
				{ "1006", "您的版本过低，请更新到V2以上版本，更多详情请查看公告。" } };
		// For each refused area, the key is written straight into the setting keyed by the account
		// name, and a fresh quick login is opened on it.
		for (String[] area : refused) {
			TelroliaSetting.put("areaKey_" + name, area[0]); // stored by an earlier choice
			TelroliaSDK.getController().startLoginSDK(null);
			QuickLoginActivity screen = next(QuickLoginActivity.class);
			click(screen, "telrolia_account_enter");
			waitFor(area[1], () -> area[1].equals(toast()));
			// A refusal only toasts: the screen stays open.
			assertFalse(screen.isFinishing());
		}
		// No area was ever picked through the list, so the game never got a ServerDone call.
		assertTrue(calls("SDK_139G_ServerDone").isEmpty());
	}

	@Test
	public void aNewScreenTickerOpensTheBulletinItShows() throws Exception {
		guest();
		pick(areaList(), "一区 财神到");
		waitForLua("SDK_139G_ServerDone", 1);
		TelroliaSDK.getController().startLoginSDK(null);
		AutoTextView first = (AutoTextView) view(next(QuickLoginActivity.class), "telrolia_bulletin_title");
		// The first screen's ticker is left on the second bulletin before a second screen is
		// opened.
		waitFor("the second bulletin", () -> "四区停机维护通知".equals(text(first.getCurrentView())));

		// The new screen's ticker is checked for the first title, and a tap on it must open that
		// bulletin, not the one the earlier screen had reached.
		TelroliaSDK.getController().startLoginSDK(null);
		QuickLoginActivity screen = next(QuickLoginActivity.class);
		AutoTextView ticker = (AutoTextView) view(screen, "telrolia_bulletin_title");
		waitFor("the ticker", () -> "新区六区开启公告".equals(text(ticker.getCurrentView())));
		click(screen, "telrolia_bulletin_title");
		BulletinActivity bulletin = next(BulletinActivity.class);
		waitFor("the bulletin", () -> "新区六区开启公告".equals(text(view(bulletin, "telrolia_layout_bulletin_show_title"))));
	}

	/** A quick login screen opened when no account is stored on the device. */
	@Test
	public void withNoStoredAccountTheScreenSaysSoAndBackOffersTheExit() throws Exception {
		// Started directly, with no login before it, so no account is stored.
		TelroliaSDK.getContext().startActivity(new Intent(TelroliaSDK.getContext(), QuickLoginActivity.class));
		QuickLoginActivity screen = next(QuickLoginActivity.class);
		waitFor("the failure", () -> "获取玩家帐号失败。".equals(toast()));
		// The bulletins still load in this case; the test sees this by a result line logged under
		// the loadBulletin tag.
		waitFor("the bulletins", () -> ShadowLog.getLogsForTag("loadBulletin").stream().anyMatch(l -> l.msg.startsWith("result={")));
		screen.onBackPressed();
		Dialog exit = dialog();
		// The dialog's button is found by resource name through getIdentifier.
		exit.findViewById(screen.getResources().getIdentifier("telrolia_dialog_button", "id", screen.getPackageName())).performClick();
		waitFor("the exit dialog closed", () -> !exit.isShowing());
	}
}
