/*
 * Checks PullDownView's list in a bare activity. With the header hidden and the footer shown, the
 * first data row still sits at position 1. Auto fetch-more calls onMore once when the list end
 * comes into view. A data change alone does not call it again, nor does notifyDidMore from another
 * thread while the rows are unchanged; adding a row does.
 */
package com.telrolia.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

	@Test
	public void firstRowIsPositionOneAndReachingTheEndFetchesOnceUntilDoneAndTheListChanged() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullDownView view = new PullDownView(activity);
		// A one-element array, so that the anonymous listener can count onMore calls.
		final int[] more = new int[1];
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
			}

			public void onMore() {
				more[0]++;
			}
		});
		ListView list = view.getListView();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b")));
		list.setAdapter(adapter);
		view.enableAutoFetchMore(true, 1);
		view.setShowFooter();
		view.setHideHeader();
		activity.setContentView(view);
		// Idling the main looper runs the layout and anything the view posted.
		shadowOf(Looper.getMainLooper()).idle();

		// The hidden header is still a header view, which is why the data starts at position 1.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
		// With two rows the first layout already reaches the end, so onMore has run once.
		assertEquals(1, more[0]);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, more[0]);

		// notifyDidMore is called off the main thread; after the join, idling runs whatever it
		// posted.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				view.notifyDidMore();
			}
		});
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, more[0]); // a fetch that brought nothing is not sent again at once
		adapter.add("c");
		shadowOf(Looper.getMainLooper()).idle();
		// A new row changes the list, so reaching the end fetches again.
		assertEquals(2, more[0]);
	}
}
