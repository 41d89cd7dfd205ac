/*
 * Checks, under Robolectric, script reads through KrollAssetHelper: each mapped path yields its
 * packed text, or the "// <path>" placeholder when Resources/ lacks it, and an unmapped path
 * yields null. A second test shadows Debug to report an attached debugger and turns System.exit
 * into a SecurityException, expecting a logged error and exit status 1.
 */
package com.velnonor.easygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Debug;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssetCryptImplTest {
	@Test
	public void scriptsComeFromTheirOwnRanges() throws Exception {
		for (String path : new String[] {"app.js", "_app_props_.json"}) {
			File script = new File("Resources", path);
			// Builds the expected text the way the packing step does, so a match shows that the
			// range's zero padding was stripped.
			String packed = script.exists() ? new String(Files.readAllBytes(script.toPath()), "UTF-8") : "// " + path + "\n";
			assertEquals(packed, KrollAssetHelper.readAsset(path));
		}
		assertNull(KrollAssetHelper.readAsset("missing.js"));
	}

	@Implements(Debug.class)
	public static class AttachedDebugger {
		@Implementation
		protected static boolean isDebuggerConnected() {
			return true;
		}
	}

	@Test
	@Config(shadows = AttachedDebugger.class)
	public void productionExitsWithADebuggerAttached() {
		SecurityManager before = System.getSecurityManager();
		// The empty checkPermission lets every other check pass, and checkExit throws, so an exit
		// call surfaces here carrying its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			KrollAssetHelper.readAsset("app.js");
			throw new AssertionError("the read went on");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Puts back the earlier manager so later code runs without this exit trap.
			System.setSecurityManager(before);
		}
		assertEquals("Illegal State. Exit.", ShadowLog.getLogsForTag("AssetCryptImpl").get(0).msg);
	}
}
