/*
 * Checks that the file helper reads back what it wrote, replaces it on a second write and reports
 * null for a file that is absent.
 */
package com.telrolia.sdk.util.fileIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class TelroliaFileOperTest {

	@Test
	public void accountFileRoundTripsOverwritesAndDeletes() {
		Context ctx = RuntimeEnvironment.getApplication();
		String name = "telrolia_gamebox_acc";
		// A file that doesn't exist gives null, not an empty string.
		assertNull(TelroliaFileOper.getFileContent(ctx, name));
		TelroliaFileOper.setFileContent(ctx, name, "玩家01,a1b2c3,1");
		assertEquals("玩家01,a1b2c3,1", TelroliaFileOper.getFileContent(ctx, name));
		// The second write replaces the content; it doesn't append to it.
		TelroliaFileOper.setFileContent(ctx, name, "u2,ff,0");
		assertEquals("u2,ff,0", TelroliaFileOper.getFileContent(ctx, name));
		TelroliaFileOper.deleteFile(ctx, name);
		assertNull(TelroliaFileOper.getFileContent(ctx, name));
	}
}
