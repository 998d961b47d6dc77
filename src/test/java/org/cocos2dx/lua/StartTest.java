package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void initShowsTheLogoChecksForUpdateAndTellsTheGame() throws Exception {
		assertTrue(lua().get(0).startsWith("SDK_InitDone "));
	}
}
