package com.telrolia.sdk.server;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.component.PullDownView;

/** A game whose player has logged in as a guest, with steps on the area list. */
public abstract class PlayerTest extends GameTest {

	/** The game's call for the area list. */
	protected ServerActivity areaList() throws Exception {
		TelroliaSDK.getController().startServerSdk();
		return next(ServerActivity.class);
	}

	/** Taps the row of the named area on the page that the area list shows. */
	protected void pick(ServerActivity screen, String area) throws Exception {
		ViewPager pager = (ViewPager) view(screen, "telrolia_pager_area");
		Object[] row = new Object[2];
		int[] scroll = { -1 };
		waitFor(area, () -> {
			pager.computeScroll(); // as each drawn frame does, so that a tab's page scrolls in
			boolean still = scroll[0] == (scroll[0] = pager.getScrollX()); // the tab's page has scrolled in
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				ListView list = ((PullDownView) page).getListView();
				for (int p = 0; row[0] == null && still && page.getLeft() == pager.getScrollX() && p < list.getCount(); p++) {
					if (list.getItemAtPosition(p) instanceof Map && area.equals(((Map<?, ?>) list.getItemAtPosition(p)).get("areaName"))) {
						row[0] = list;
						row[1] = p;
					}
				}
			}
			return row[0] != null;
		});
		((ListView) row[0]).performItemClick(null, (Integer) row[1], 0);
		waitFor("the tap", () -> true);
	}

	/**
	 * Scrolls a list of 50 rows (with the head and the footer) to its end while the network fails,
	 * then, once it is back, away and to the end again, which loads the second page.
	 */
	protected void secondPageAfterAFailure(ListView list) throws Exception {
		offline(() -> {
			list.setSelection(50); // the last row
			waitFor("the failure", () -> "网络不给力".equals(toast()));
			return null;
		});
		long until = System.currentTimeMillis() + 1000;
		waitFor("a second", () -> System.currentTimeMillis() > until);
		assertEquals(50 + 2, list.getCount()); // not asked for again by itself
		list.setSelection(0);
		waitFor("the list scrolled up", () -> list.getLastVisiblePosition() < 50);
		list.setSelection(50);
		waitFor("the second page", () -> list.getCount() == 51 + 2);
	}

	/** The arguments of the game's calls of a Lua function, in order. */
	protected List<String> calls(String function) {
		List<String> args = new ArrayList<String>();
		for (String call : lua()) {
			if (call.startsWith(function + " ")) {
				args.add(call.substring(function.length() + 1));
			}
		}
		return args;
	}

	/** Waits for the n-th call (from 1) of a Lua function and returns its argument as JSON. */
	protected JSONObject waitForLua(String function, int n) throws Exception {
		waitFor(function + " #" + n, () -> calls(function).size() >= n);
		return new JSONObject(calls(function).get(n - 1));
	}

	protected String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
