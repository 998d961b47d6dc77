/*
 * Tests the floating toolkit that AppActivity turns on. After a login it appears as a window whose
 * first child is the roller and whose second is the icon strip. Touches are built as MotionEvents
 * at a given x and a fixed y of 10. Icons are hit by reading, through reflection, the private
 * left-edge fields that the strip fills while drawing, so the strip must be drawn before any
 * tapIcon. One test takes each icon to its browser page, screen or hide action; the other drags
 * the roller to the right edge and taps the half that still shows.
 */
package com.telrolia.sdk.UI.floatToolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.account.LoginActivity;
import com.telrolia.sdk.account.RegisterActivity;
import com.telrolia.sdk.sharesdk.ShareActivity;
import com.telrolia.sdk.userCenter.UserCenterActivity;
import com.telrolia.sdk.util.TelroliaConfig;

/** The float toolkit that the game turns on: shown after login, the roller opens the strip of icons. */
public class FloatToolkitTest extends GameTest {

	private void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/** Taps the icon whose left edge the strip computed (in onDraw) into the given field. */
	private void tapIcon(FloatToolitBox box, String start) throws Exception {
		java.lang.reflect.Field f = FloatToolitBox.class.getDeclaredField(start);
		f.setAccessible(true);
		// One pixel past the left edge keeps the touch inside that icon rather than on its border.
		touch(box, MotionEvent.ACTION_DOWN, f.getInt(box) + 1);
		touch(box, MotionEvent.ACTION_UP, f.getInt(box) + 1);
	}

	private String browser() throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; each
		// getNextStartedActivity call takes one started activity off the queue.
		waitFor("browser", () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		return i[0].getDataString();
	}

	@Test
	public void afterLoginTheRollerOpensTheIconsAndEachReachesItsJob() throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		click(next(LoginActivity.class), "telrolia_account_register");
		Activity reg = next(RegisterActivity.class);
		type(reg, "telrolia_account_username", "float1");
		type(reg, "telrolia_account_password", "secret1");
		type(reg, "telrolia_account_repeatpassword", "secret1");
		((CheckBox) view(reg, "telrolia_account_protocol_read")).setChecked(true);
		click(reg, "telrolia_account_register");
		waitForLua("SDK_139G_LoginSuccess");
		waitFor("float window", () -> floatToolkit() != null);
		LinearLayout tool = floatToolkit();
		assertEquals(View.VISIBLE, tool.getVisibility());
		View roller = tool.getChildAt(0);
		touch(roller, MotionEvent.ACTION_DOWN, 5);
		touch(roller, MotionEvent.ACTION_UP, 5);
		FloatToolitBox box = (FloatToolitBox) tool.getChildAt(1);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Drawing computes the start fields that tapIcon reads, so it has to come before the taps.
		box.draw(new Canvas());

		String member = TelroliaConfig.cherry + "/member/sdk-login.action?token=";
		String[][] sites = { { "website_start", "area" }, { "gift_start", "activity" }, { "rule_start", "raiders" },
				{ "bbs_start", "bbs" } };
		// Each site icon opens the browser at the member login action with a token and a type
		// naming that site.
		for (String[] site : sites) {
			tapIcon(box, site[0]);
			String url = browser();
			assertTrue(url, url.startsWith(member) && url.endsWith("&type=" + site[1]));
		}
		tapIcon(box, "share_start");
		next(ShareActivity.class);
		tapIcon(box, "usercenter_start");
		next(UserCenterActivity.class);
		tapIcon(box, "hide_start");
		// Hide acts on the whole toolkit window, not only the strip.
		waitFor("hidden", () -> tool.getVisibility() == View.GONE);
	}

	@Test
	public void aTapOnTheHalfRollerLeftAtTheRightEdgeOpensTheIcons() throws Exception {
		guest();
		waitFor("float window", () -> floatToolkit() != null);
		FloatToolkitView roller = (FloatToolkitView) floatToolkit().getChildAt(0);
		// The roller is drawn before and after the drag, as each frame would be, so drawX and w
		// match its current place.
		roller.draw(new Canvas()); // as each drawn frame does
		touch(roller, MotionEvent.ACTION_DOWN, 5);
		touch(roller, MotionEvent.ACTION_MOVE, 300); // dropped on the right half of the 320-px-wide screen
		touch(roller, MotionEvent.ACTION_UP, 300);
		// The roller has settled when drawX equals half its width, the position this test calls
		// the half roller at the right edge.
		waitFor("the half roller at the right edge", () -> roller.drawX == roller.w / 2);
		roller.draw(new Canvas());
		// For a width of 40 px the tap lands at x 30, inside the visible half.
		int half = roller.w * 3 / 4; // the middle of the half that shows
		touch(roller, MotionEvent.ACTION_DOWN, half);
		// The move is small, and the test checks that such a gesture still opens the strip.
		touch(roller, MotionEvent.ACTION_MOVE, half + 2);
		touch(roller, MotionEvent.ACTION_UP, half + 2);
		assertEquals(View.VISIBLE, FloatToolkit.mFloatBoxt.getVisibility());
	}
}
