/*
 * Tests the update check with the SDK version forced to "0". The check shows a dialog that
 * announces V1 with its notes. Accepting it reports code 0 and the update address to the game
 * through SDK_139G_CheckUpdate. Leaving the dialog with the back key instead still lets
 * initialisation finish, which shows up as one more SDK_InitDone call.
 */
package com.telrolia.channel.gamebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.telrolia.sdk.TelroliaSDK;

public class UpdateTest extends GameTest {

	@Test
	public void anUpdateThePlayerAcceptsReachesTheGameWithItsAddress() throws Exception {
		TelroliaSDK.setVersion("0");
		TelroliaSDK.getController().checkUpdate();
		AlertDialog dialog = (AlertDialog) dialog();
		assertEquals("新版本提示", shadowOf(dialog).getTitle());
		assertEquals("发现游戏最新版本为V1，更新内容：\n修复若干问题\n优化登录速度", shadowOf(dialog).getMessage());
		// The update action is on the negative button, not the positive one.
		Button update = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("立即更新", update.getText());
		update.performClick();

		JSONObject result = new JSONObject(waitForLua("SDK_139G_CheckUpdate"));
		assertEquals(0, result.getInt("code"));
		assertEquals("http://127.0.0.1:18765/cherry/index.htm", result.getString("updateUrl"));
	}

	@Test
	public void anUpdateThePlayerLeavesWithTheBackKeyStillLetsTheGameStart() throws Exception {
		TelroliaSDK.setVersion("0");
		// Earlier SDK_InitDone calls are counted, so the wait below looks for a new one rather
		// than any that came before.
		long inits = lua().stream().filter(c -> c.startsWith("SDK_InitDone ")).count();
		TelroliaSDK.getController().checkUpdate();
		dialog().onBackPressed();
		waitFor("init done", () -> lua().stream().filter(c -> c.startsWith("SDK_InitDone ")).count() == inits + 1);
	}
}
