/*
 * Stand-in for the Titanium SDK's KrollAssetHelper (titanium.jar, which no registry serves):
 * the app registers its AssetCrypt at start, and the runtime reads its scripts through it.
 */
package org.appcelerator.kroll.util;

public class KrollAssetHelper {
	public interface AssetCrypt {
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt assetCrypt) {
		KrollAssetHelper.assetCrypt = assetCrypt;
	}

	public static String readAsset(String path) {
		return assetCrypt.readAsset(path);
	}
}
