/*
 * Follows the bulletins reached from the area list. One test starts with an earlier list whose
 * ticker has moved on, then checks that a new list's ticker shows its own first title and opens
 * that bulletin. Going back leads to the bulletin list, which greys the one just read. A bulletin
 * that fails to load toasts and stops its progress bar, and closing the list ends with a
 * SDK_139G_ServerDone call whose code is checked. The other test loads the list's first page of 50
 * and reuses secondPageAfterAFailure.
 */
package com.telrolia.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Map;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.sdk.component.PullDownView;

public class BulletinTest extends PlayerTest {

	@Test
	public void theTickerOpensABulletinThatTheListThenShowsAsRead() throws Exception {
		guest();
		// an area list closed while its ticker showed the second bulletin
		ServerActivity earlier = areaList();
		AutoTextView turned = (AutoTextView) view(earlier, "telrolia_bulletin_title");
		waitFor("the second bulletin", () -> "四区停机维护通知".equals(text(turned.getCurrentView())));
		click(earlier, "telrolia_window_close");
		ServerActivity server = areaList();
		AutoTextView ticker = (AutoTextView) view(server, "telrolia_bulletin_title");
		waitFor("the ticker", () -> "新区六区开启公告".equals(text(ticker.getCurrentView())));
		ticker.performClick();
		BulletinActivity bulletin = next(BulletinActivity.class);
		waitFor("the bulletin", () -> "新区六区开启公告".equals(text(view(bulletin, "telrolia_layout_bulletin_show_title"))));
		assertEquals("六区今日开启，需要最新版本客户端。", text(view(bulletin, "telrolia_layout_bulletin_show_content")).trim());

		click(bulletin, "telrolia_window_back");
		BulletinListActivity screen = next(BulletinListActivity.class);
		ListView list = list(screen);
		waitFor("the list", () -> list.getCount() > 3);
		// The read colour is looked up by resource name so that it can be compared with the row
		// text colour.
		int grey = screen.getResources().getColor(screen.getResources().getIdentifier("telrolia_visited", "color", screen.getPackageName()));
		// Position 1 is the first bulletin after the head, the one just opened, so it is drawn in
		// the read colour.
		assertEquals(grey, subject(list, 1).getCurrentTextColor());
		assertEquals("四区停机维护通知", subject(list, 2).getText().toString());
		// The second bulletin was never opened, so it keeps another colour.
		assertNotEquals(grey, subject(list, 2).getCurrentTextColor());

		// a bulletin that can't be loaded says so and stops its progress bar
		BulletinActivity[] failed = new BulletinActivity[1];
		offline(() -> {
			list.performItemClick(null, 3, 0);
			failed[0] = next(BulletinActivity.class);
			return null;
		});
		// Both the toast and the hidden progress bar are required.
		waitFor("the failure", () -> "网络不给力".equals(toast()) && view(failed[0], "telrolia_common_progressbar").getVisibility() != View.VISIBLE);

		click(failed[0], "telrolia_window_back");
		click(next(BulletinListActivity.class), "telrolia_window_close");
		assertEquals(-112, waitForLua("SDK_139G_ServerDone", 2).getInt("code"));
	}

	@Test
	public void theListLoadsItsSecondPageWhenItsEndIsReachedAndAgainAfterAFailure() throws Exception {
		guest();
		click(areaList(), "telrolia_scroll_more");
		ListView list = list(next(BulletinListActivity.class));
		waitFor("the first page", () -> list.getCount() == 50 + 2); // with the head and the footer
		secondPageAfterAFailure(list);
		// Positions 1 to 50 hold the first page, so position 51 is the first row of the second
		// page.
		assertEquals("第1期周末活动", ((Map<?, ?>) list.getItemAtPosition(51)).get("name"));
	}

	private ListView list(BulletinListActivity screen) {
		return ((PullDownView) view(screen, "telrolia_pull_down_bulletin_view")).getListView();
	}

	private TextView subject(ListView list, int position) {
		// A row is drawn fresh from the adapter, and its subject is the first child.
		return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
	}
}
