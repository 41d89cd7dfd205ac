package com.velnonor.easygames;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * The start command: plays the Titanium runtime's part, reading each script of -Dasset
 * (comma-separated, default app.js) from the app as its manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAsset {
	@Test
	public void read() {
		// A limit of -1 keeps empty entries, so "a.js," also reads the empty path.
		for (String path : System.getProperty("asset", "app.js").split(",", -1)) {
			System.out.println(path + ": " + KrollAssetHelper.readAsset(path));
		}
	}
}
