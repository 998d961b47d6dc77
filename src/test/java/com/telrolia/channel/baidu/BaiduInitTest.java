/*
 * Tests SDK initialisation on the Baidu channel. A normal start reports channel id 1002 to the
 * game through SDK_InitDone and starts no further activity. A forced init failure instead reaches
 * the game as an SDK error call with a message.
 */
package com.telrolia.channel.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.baidu.gamesdk.BDGameSDK;
import com.telrolia.sdk.spInsert.SPOpenForm;

public class BaiduInitTest extends GameTest {

	@Test
	public void initAtBaiduTellsTheGameWithoutALogo() throws Exception {
		assertEquals("1002", new JSONObject(waitForLua("SDK_InitDone")).getString("channelid"));
		// No started activity means no logo screen was launched during init.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFailedInitAtBaiduReachesTheGameAsAnError() throws Exception {
		// One failure is armed in the Baidu stub before initSp(0) is called, so the error expected
		// below comes from that failure.
		BDGameSDK.initFailures = 1; // as without a network
		SPOpenForm.getSPOpenForm().initSp(0);
		assertEquals("{\"message\":\"初始化失败\"}", waitForLua("SDK_139G_SDKError"));
	}
}
