/*
 * Stand-in for the Titanium SDK's TiApplication (titanium.jar, which no registry serves):
 * the running app and the app information that its subclass gives.
 */
package org.appcelerator.titanium;

import android.app.Application;

public class TiApplication extends Application {
	private static TiApplication instance;
	protected ITiAppInfo appInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static TiApplication getInstance() {
		return instance;
	}

	public ITiAppInfo getAppInfo() {
		return appInfo;
	}
}
