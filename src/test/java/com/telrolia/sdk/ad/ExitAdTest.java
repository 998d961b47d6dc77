/*
 * Tests the exit flow. The game's exit call first shows a confirm dialog, and confirming it brings
 * up a second dialog whose content view is an ad image from the platform. Tapping the ad starts an
 * ACTION_VIEW for its link, gets a click recorded on the platform and closes the dialog. The
 * second button of a fresh exit dialog ends in the game's AppExit Lua call.
 */
package com.telrolia.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telrolia.sdk.TelroliaSDK;

import platform.PlatformServer;

/** The game's exit call goes through the exit dialog with the platform's ads. */
public class ExitAdTest extends GameTest {

	@Test
	public void theExitDialogShowsAndLinksItsAdsThenTheGameExits() throws Exception {
		Dialog exit = exitDialog();
		View ad = view(exit, "telrolia_dialog_content");
		// The click listener and the shown record both come after the ad loads, so the test waits
		// on both before tapping.
		waitFor("the first ad", () -> PlatformServer.logged("ad 2 shown") && ad.hasOnClickListeners());
		// The width shows the drawable is the served image.
		assertEquals(300, ((ImageView) ad).getDrawable().getIntrinsicWidth());
		ad.performClick();
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:18765/cherry/index.htm", link.getAction() + " " + link.getDataString());
		waitFor("the click record", () -> PlatformServer.logged("ad 2 clicked"));
		assertFalse(exit.isShowing());

		view(exitDialog(), "telrolia_dialog_button2").performClick();
		assertEquals("", waitForLua("AppExit"));
	}

	/** Makes the game's exit call and confirms it; returns the exit dialog that follows. */
	private Dialog exitDialog() throws Exception {
		TelroliaSDK.getController().exit();
		Dialog confirm = dialog();
		view(confirm, "telrolia_dialog_button2").performClick();
		// The exit dialog is the newest one once it differs from the confirm dialog and is
		// showing.
		waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Finds a view inside the dialog by its resource name, resolved against the dialog's own
	 * package.
	 */
	private View view(Dialog dialog, String id) {
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
	}
}
