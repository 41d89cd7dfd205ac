package com.velnonor.easygames;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

/*
 * The app's start: gives its app information and registers its packed scripts with the runtime.
 */
public class EasygamesApplication extends TiApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// AssetCryptImplTest expects this "production" deploy type to make a read exit when a
		// debugger is attached.
		appInfo = new ITiAppInfo() {
			@Override
			public String getDeployType() {
				return "production";
			}
		};
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
	}
}
