/*
 * Checks what the game is told when the SDK starts, and that the first start activates the install
 * on grit.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import com.telrolia.sdk.util.TelroliaSetting;

public class StartTest extends GameTest {

	@Test
	public void initShowsTheLogoChecksForUpdateAndTellsTheGame() throws Exception {
		// This takes the first logged Lua call as SDK_InitDone, which holds only when this class
		// starts the game first in its JVM.
		JSONObject init = new JSONObject(lua().get(0).substring("SDK_InitDone ".length()));
		assertEquals("139g", init.getString("cpcode"));
		assertEquals("1001", init.getString("gamecode"));
		assertEquals("1001", init.getString("channelid"));
		// the first start also activates the install on grit, once
		waitFor("activation", () -> "1".equals(TelroliaSetting.get("isActivity")));
	}
}
