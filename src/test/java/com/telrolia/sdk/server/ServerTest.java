/*
 * Tests the area list, ServerActivity, after a guest login. Picking an area sends its key, name
 * and address to the game through SDK_139G_ServerDone and finishes the screen. Each type tab lists
 * its own areas. A second page that arrives after a tab switch joins the tab that asked for it,
 * and a failed page is asked for again only when the end is reached again. Closed, maintained,
 * full and too-new areas are refused by dialog, while an older client is asked to update and can
 * still enter. The type tabs are found by numeric view ids.
 */
package com.telrolia.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.component.PullDownView;

public class ServerTest extends PlayerTest {

	@Test
	public void anAreaChosenOnATypeTabReachesTheGame() throws Exception {
		// Logged off, the area-list call toasts and opens nothing.
		TelroliaSDK.getController().loginOff();
		TelroliaSDK.getController().startServerSdk();
		assertEquals("请先登录。", toast());

		guest();
		ServerActivity screen = areaList();
		// The type tabs are built only after their data arrives, so the test waits for the first
		// one.
		waitFor("the type tabs", () -> screen.findViewById(10000) != null);
		assertEquals("电信区", text(screen.findViewById(10000)));
		screen.findViewById(10000).performClick();
		pick(screen, "二区 聚宝盆");

		JSONObject done = waitForLua("SDK_139G_ServerDone", 1);
		assertEquals(0, done.getInt("code"));
		assertEquals("1002", done.getString("targetKey"));
		assertEquals("二区 聚宝盆", done.getString("targetName"));
		assertEquals("127.0.0.1:7002", done.getString("targetURL"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachTypeTabListsItsOwnAreasInWhicheverOrderTheTabsAreOpened() throws Exception {
		guest();
		ServerActivity screen = areaList();
		waitFor("the type tabs", () -> screen.findViewById(10002) != null);
		String[][] refused = { { "10001", "三区 满堂红" }, { "10000", "六区 新版抢先" } };
		// Each of these areas is refused with a dialog, which is dismissed before the next tab is
		// opened.
		for (String[] tab : refused) {
			screen.findViewById(Integer.parseInt(tab[0])).performClick();
			pick(screen, tab[1]);
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		screen.findViewById(10002).performClick();
		// Only this tab's area gets through, so the first ServerDone call carries its key.
		pick(screen, "双线1区");
		assertEquals("1101", waitForLua("SDK_139G_ServerDone", 1).getString("targetKey"));
	}

	@Test
	public void aPageThatArrivesAfterTheTabIsSwitchedJoinsTheTabThatAskedForIt() throws Exception {
		guest();
		ServerActivity screen = areaList();
		ListView[] all = { allTab(screen) };
		// Selecting row 50 shows the list end, which asks for the second page.
		all[0].setSelection(50); // the last row, which asks for the second page
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The recommend tab is checked as soon as the request has gone, before its answer comes.
		long end = System.currentTimeMillis() + 15000;
		// The loop spins without idling the main looper, so the page's answer cannot be handled
		// before the tab is switched; it gives up after 15 seconds.
		while (ShadowLog.getLogsForTag("ServerActivity.loadMore").isEmpty() && System.currentTimeMillis() < end) {
			Thread.onSpinWait();
		}
		click(screen, "telrolia_type_recommend");
		// The second page lands in the all tab, taking its count from 52 to 53.
		waitFor("the all tab's second page", () -> all[0].getCount() == 51 + 2);
		pick(screen, "一区 财神到");
		assertEquals("1001", waitForLua("SDK_139G_ServerDone", 1).getString("targetKey"));
	}

	@Test
	public void aPageThatFailedIsAskedForAgainOnlyWhenTheEndIsReachedAgain() throws Exception {
		guest();
		secondPageAfterAFailure(allTab(areaList()));
	}

	/** Opens the all tab of the area list and returns its list once its first page is shown. */
	private ListView allTab(ServerActivity screen) throws Exception {
		click(screen, "telrolia_type_all");
		ViewPager pager = (ViewPager) view(screen, "telrolia_pager_area");
		ListView[] all = new ListView[1];
		waitFor("the all tab's first page", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView list = ((PullDownView) pager.getChildAt(i)).getListView();
				// The all tab's list is the one holding a full first page of 50 rows plus head and
				// footer.
				all[0] = list.getCount() == 50 + 2 ? list : all[0]; // with the head and the footer
			}
			return all[0] != null;
		});
		return all[0];
	}

	@Test
	public void closedMaintainedFullAndTooNewAreasAreRefusedAndAnOlderClientIsAsked() throws Exception {
		guest();
		ServerActivity screen = areaList();
		click(screen, "telrolia_type_all");
		// Each pair holds an area name and the start of the refusal message it must produce.
		String[][] refused = { { "五区 测试服", "区服已关闭" }, { "四区 金玉满堂", "区服正在维护中" },
				{ "三区 满堂红", "区服已爆满" }, { "六区 新版抢先", "您的版本过低，请更新到V2以上版本" } };
		for (String[] area : refused) {
			pick(screen, area[0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(area[0], shadowOf(dialog).getMessage().toString().startsWith(area[1]));
			dialog.dismiss();
		}
		assertTrue(calls("SDK_139G_ServerDone").isEmpty());

		// Version "0" makes the client older than the one the list offers, so the pick asks for an
		// update.
		TelroliaSDK.setVersion("0");
		pick(screen, "一区 财神到");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("有新的客户端版本V1"));
		// The positive button goes ahead despite the update offer, and the area reaches the game.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("1001", waitForLua("SDK_139G_ServerDone", 1).getString("targetKey"));
		// The version is put back to "1" so later tests don't start with "0".
		TelroliaSDK.setVersion("1");
	}
}
