/*
 * Checks that an SDK exit request on the Baidu channel shows a confirmation dialog, and that the
 * game receives AppExit only after the player presses the dialog's positive button.
 */
package com.telrolia.channel.baidu;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrolia.sdk.TelroliaSDK;

public class BaiduExitTest extends GameTest {

	@Test
	public void exitConfirmedAtBaiduReachesTheGame() throws Exception {
		TelroliaSDK.exit();
		AlertDialog confirm = (AlertDialog) dialog();
		assertTrue(lua().stream().noneMatch(call -> call.startsWith("AppExit")));
		// The click, not the dialog appearing, is what must lead to the AppExit call.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForLua("AppExit");
	}
}
