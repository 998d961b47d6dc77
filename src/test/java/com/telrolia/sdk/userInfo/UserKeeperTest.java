package com.telrolia.sdk.userInfo;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.GameTest;
import org.junit.Test;


import platform.PlatformServer;

/** The SDK keeps the player's grit session alive once it has started. */
public class UserKeeperTest extends GameTest {
	static {
		UserKeeper.keepingSessionTime = 15000; // the keeper's first look 15 s after the SDK starts, not after a minute
	}

	@Test
	public void afterLoginTheKeeperValidatesTheSession() throws Exception {
		guest();
		// Should the first look come before the login, the next one follows a minute later.
		for (long end = System.currentTimeMillis() + 75000; !PlatformServer.logged("sessions kept: " + User.sid); Thread.sleep(200)) {
			assertTrue("no keep-alive for the session", System.currentTimeMillis() < end);
		}
	}
}
