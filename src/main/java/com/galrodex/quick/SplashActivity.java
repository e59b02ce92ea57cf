/*
 * Shows a white splash through the QuickSDK splash base class. When the splash stops, it loads the
 * game activity class by name and starts it without animation, then closes itself.
 */
package com.galrodex.quick;

import android.content.Intent;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
	@Override
	public int getBackgroundColor() {
		return 0xffffffff;
	}

	Class<?> unityPlayer;

	/**
	 * Leaves unityPlayer null when the class cannot be found, and onSplashStop checks for that
	 * null.
	 */
	private void unityLoader() {
		ClassLoader classLoader = getClassLoader();
		try {
			unityPlayer = classLoader.loadClass("com.galrodex.unityplayer.DodUnityPlayerActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("Splash", "not find main entry, please strings setting main_activity");
		}
	}

	@Override
	public void onSplashStop() {
		unityLoader();
		Intent intent = new Intent();
		if (unityPlayer != null) {
			Log.e("Splash", "splash finsh go to unity_activity");
			intent.setClass(SplashActivity.this, unityPlayer);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			finish();
		}
		else {
			// With no entry class the splash stays open; the exception is thrown only so its stack
			// trace is printed.
			try {
				throw new Exception("not find main entry!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
