package com.telrolia.channel.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaiduInitTest extends GameTest {

	@Test
	public void initAtBaiduTellsTheGameWithoutALogo() throws Exception {
		assertEquals("1002", new JSONObject(waitForLua("SDK_InitDone")).getString("channelid"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
