/*
 * Runs the share screen end to end under Robolectric. It opens the screen for a link, types a
 * message and presses OK, then checks the chooser intent the SDK starts, including the content URI
 * of the shared image.
 */
package com.telrolia.sdk.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.telrolia.sdk.TelroliaSDK;

/** Share: the share screen hands its text, link and image to Android's share chooser. */
public class ShareTest extends GameTest {

	@Test
	public void okSendsTheTextAndTheImageToTheChooser() throws Exception {
		// The link given here returns at the EXTRA_TEXT check, appended to the typed text after
		// one space.
		TelroliaSDK.getController().showShare("http://127.0.0.1:18765/cherry");
		ShareActivity share = next(ShareActivity.class);
		type(share, "telrolia_share_text", "一起来发财");
		click(share, "telrolia_dialog_button_ok");
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real ACTION_SEND intent in its EXTRA_INTENT extra, so the text
		// and image are read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("一起来发财 http://127.0.0.1:18765/cherry", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.valvino.richcard.share", image.getScheme() + "://" + image.getAuthority());
		try (Cursor file = share.getContentResolver().query(image, null, null, null, null)) {
			// The image must be readable through the content resolver: the first row's first
			// column ends in .jpg and its second column is positive.
			assertTrue(file.moveToFirst() && file.getString(0).endsWith(".jpg") && file.getLong(1) > 0);
		}
	}
}
