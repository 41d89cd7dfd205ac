/*
 * Supplies script and JSON asset text to the runtime's asset helper by path. When the class loads,
 * it reads the packed resource assets.bin (next to this class) into one byte array and builds a
 * fixed table mapping each asset path to an offset and length in that array. readAsset first
 * checks the deploy type and whether a debugger is attached, then looks the path up. It passes the
 * array and the range to a filterDataInRange method found by reflection and returns the bytes it
 * gets back as a string. Both static fields are built once, in declaration order, and are only
 * read afterwards.
 */
package com.velnonor.easygames;

import android.os.Debug;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/*
 * Serves the application's packed script assets: each asset path maps to a range
 * inside one shared byte buffer, which is decoded through TiVerify on read.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {
	/**
	 * This field is initialised first because the ranges index into it. The string holds each byte
	 * as one char under ISO-8859-1, so encoding it with the same charset turns it back into those
	 * bytes.
	 */
	private static final byte[] assetsBytes = Charset
			.forName("ISO-8859-1")
			.encode(
					initAssetsBytes()).array();
	/**
	 * The map is unmodifiable, so the path table stays fixed for the life of the process.
	 */
	private static final Map<String, Range> assets = initAssets();

	/**
	 * One packed asset's span in assetsBytes: the start index and the number of bytes.
	 */
	private static class Range {
		int offset;
		int length;
	
		public Range(int start, int length) {
			this.offset = start;
			this.length = length;
		}
	}

	/**
	 * Keys are the exact paths passed to readAsset. The ranges sit back to back: each offset is
	 * the previous offset plus its length. For example, 0 + 256 = 256 for the second entry, 256 +
	 * 1248 = 1504 for the third, and the last ends at 488032 + 112 = 488144. Adding or resizing an
	 * asset means shifting every later offset to match assets.bin.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> assetsMap = new HashMap<String, Range>();

		assetsMap.put("alloy/CFG.js", new Range(0, 256));
		assetsMap.put("alloy/moment/lang/en-au.js", new Range(256, 1248));
		assetsMap.put("alloy/moment/lang/en-ca.js", new Range(1504, 1232));
		assetsMap.put("alloy/moment/lang/en-gb.js", new Range(2736, 1248));
		assetsMap.put("alloy/moment/lang/es.js", new Range(3984, 1568));
		assetsMap.put("alloy/moment.js", new Range(5552, 49040));
		assetsMap.put("app.js", new Range(54592, 1728));
		assetsMap.put("acs.js", new Range(56320, 2896));
		assetsMap.put("admob.js", new Range(59216, 672));
		assetsMap.put("alloy/backbone.js", new Range(59888, 16400));
		assetsMap.put("alloy/constants.js", new Range(76288, 6048));
		assetsMap.put("alloy/controllers/BaseController.js", new Range(82336, 2400));
		assetsMap.put("alloy/controllers/game01.js", new Range(84736, 6944));
		assetsMap.put("alloy/controllers/game01Game.js", new Range(91680, 5360));
		assetsMap.put("alloy/controllers/game02.js", new Range(97040, 6944));
		assetsMap.put("alloy/controllers/game02Game.js", new Range(103984, 5264));
		assetsMap.put("alloy/controllers/game03.js", new Range(109248, 7008));
		assetsMap.put("alloy/controllers/game03Game.js", new Range(116256, 6192));
		assetsMap.put("alloy/controllers/game04.js", new Range(122448, 7184));
		assetsMap.put("alloy/controllers/game04Game.js", new Range(129632, 30464));
		assetsMap.put("alloy/controllers/game05.js", new Range(160096, 7008));
		assetsMap.put("alloy/controllers/game05Game.js", new Range(167104, 25376));
		assetsMap.put("alloy/controllers/game06.js", new Range(192480, 7200));
		assetsMap.put("alloy/controllers/game06Game.js", new Range(199680, 44112));
		assetsMap.put("alloy/controllers/gameTopScores.js", new Range(243792, 4352));
		assetsMap.put("alloy/controllers/index.js", new Range(248144, 5264));
		assetsMap.put("alloy/controllers/menuItem.js", new Range(253408, 1360));
		assetsMap.put("alloy/controllers/userData.js", new Range(254768, 10736));
		assetsMap.put("alloy/controllers/userForgot.js", new Range(265504, 3840));
		assetsMap.put("alloy/controllers/userLogin.js", new Range(269344, 5600));
		assetsMap.put("alloy/controllers/userRegister.js", new Range(274944, 8240));
		assetsMap.put("alloy/controllers/userScores.js", new Range(283184, 21536));
		assetsMap.put("alloy/styles/game01.js", new Range(304720, 2928));
		assetsMap.put("alloy/styles/game01Game.js", new Range(307648, 3040));
		assetsMap.put("alloy/styles/game02.js", new Range(310688, 2928));
		assetsMap.put("alloy/styles/game02Game.js", new Range(313616, 3024));
		assetsMap.put("alloy/styles/game03.js", new Range(316640, 2928));
		assetsMap.put("alloy/styles/game03Game.js", new Range(319568, 3024));
		assetsMap.put("alloy/styles/game04.js", new Range(322592, 2928));
		assetsMap.put("alloy/styles/game04Game.js", new Range(325520, 3568));
		assetsMap.put("alloy/styles/game05.js", new Range(329088, 2928));
		assetsMap.put("alloy/styles/game05Game.js", new Range(332016, 4416));
		assetsMap.put("alloy/styles/game06.js", new Range(336432, 2928));
		assetsMap.put("alloy/styles/game06Game.js", new Range(339360, 5152));
		assetsMap.put("alloy/styles/gameTopScores.js", new Range(344512, 3408));
		assetsMap.put("alloy/styles/index.js", new Range(347920, 3184));
		assetsMap.put("alloy/styles/menuItem.js", new Range(351104, 3216));
		assetsMap.put("alloy/styles/userData.js", new Range(354320, 4272));
		assetsMap.put("alloy/styles/userForgot.js", new Range(358592, 3744));
		assetsMap.put("alloy/styles/userLogin.js", new Range(362336, 3808));
		assetsMap.put("alloy/styles/userRegister.js", new Range(366144, 4160));
		assetsMap.put("alloy/styles/userScores.js", new Range(370304, 3872));
		assetsMap.put("alloy/sync/localStorage.js", new Range(374176, 1104));
		assetsMap.put("alloy/sync/properties.js", new Range(375280, 1136));
		assetsMap.put("alloy/sync/sql.js", new Range(376416, 7376));
		assetsMap.put("alloy/underscore.js", new Range(383792, 14400));
		assetsMap.put("alloy/widget.js", new Range(398192, 800));
		assetsMap.put("alloy/widgets/com.prodz.tiflexigrid/controllers/widget.js", new Range(398992, 3472));
		assetsMap.put("alloy/widgets/com.prodz.tiflexigrid/styles/widget.js", new Range(402464, 3552));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/controllers/progress.js", new Range(406016, 1664));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/controllers/view.js", new Range(407680, 3232));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/controllers/widget.js", new Range(410912, 1136));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/controllers/window.js", new Range(412048, 2448));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/styles/progress.js", new Range(414496, 3216));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/styles/view.js", new Range(417712, 4336));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/styles/widget.js", new Range(422048, 3104));
		assetsMap.put("alloy/widgets/nl.fokkezb.loading/styles/window.js", new Range(425152, 3296));
		assetsMap.put("alloy.js", new Range(428448, 6736));
		assetsMap.put("async.js", new Range(435184, 22416));
		assetsMap.put("ctrllr.js", new Range(457600, 1456));
		assetsMap.put("parse.js", new Range(459056, 2064));
		assetsMap.put("resteconfig.js", new Range(461120, 1344));
		assetsMap.put("sudoku.js", new Range(462464, 5232));
		assetsMap.put("utils.js", new Range(467696, 640));
		assetsMap.put("reste/reste.js", new Range(468336, 19696));
		assetsMap.put("_app_props_.json", new Range(488032, 112));

		return Collections.unmodifiableMap(assetsMap);
	}

	/**
	 * Reads the whole resource in one call and closes the stream in the finally block even if
	 * reading throws. On an IOException it logs the error and returns an empty string, which
	 * leaves assetsBytes empty.
	 */
	private static String initAssetsBytes() {
		try {
			InputStream in = AssetCryptImpl.class.getResourceAsStream("assets.bin");
			try {
				// ISO-8859-1 maps each byte value from 0 to 255 to exactly one char, so no byte is
				// lost or merged on the way into the string.
				return new String(in.readAllBytes(), "ISO-8859-1");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
		}

		return "";
	}
	
	@Override
	public String readAsset(String path) {
		String result = null;

		TiApplication app = TiApplication.getInstance();
		// With no running application instance, the deploy check is skipped and the lookup goes
		// ahead.
		if (app != null) {
			String deployType = app.getAppInfo().getDeployType();
			// Runs on every read, before the lookup. In a production deployment, an attached
			// debugger ends the process with exit status 1 instead of returning data.
			if ("production".equals(deployType) && Debug.isDebuggerConnected()) {
				Log.e("AssetCryptImpl", "Illegal State. Exit.");
				System.exit(1);
			}
		}
		
		Range range = assets.get(path);
		if (range != null) {
			// The filtered bytes are turned into text with the platform default charset.
			result = new String(filterDataInRange(assetsBytes, range.offset, range.length));
		} else {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * On each call, looks up the target class and its method by name, with parameters of type
	 * byte[], int and int, and returns the result cast to byte[].
	 */
	private static byte[] filterDataInRange(byte[] data, int offset, int length) {
		try {
			Class<?> c = Class.forName("org.appcelerator.titanium.TiVerify");
			Method m = c.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
			return (byte[]) m.invoke(c, data, offset, length);
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
		}
		
		return new byte[0];
	}
}
