package org.cocos2dx.lua;

import org.junit.Test;

/**
 * The program's start (see README): the stand-in server and the game under Robolectric, the SDK
 * initialised as the game does it; prints what the game received.
 */
public class AppStart extends GameTest {

	@Test
	public void start() {
		for (String call : lua()) {
			System.out.println("Lua: " + call);
		}
	}
}
