/*
 * Holds the context that PlatformInterface.init stores, which PlatformInterface's asset reader
 * also uses; GetMetaData needs init to have run first, since mContext starts as null.
 */
package com.galrodex.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class PlatformConfig {

	/**
	 * The context that PlatformInterface.init was given.
	 */
	static Context mContext;

	/**
	 * The application's meta-data from the manifest, or null when it cannot be read.
	 */
	public static Bundle GetMetaData() {
		try {
			return mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PlatformConfig", "no meta-data", e);
			return null;
		}
	}
}
