/*
 * Each override calls the Unity superclass first and then the adapter method of the same name, so
 * the adapter always sees a callback after Unity has handled it. The adapter is made in onCreate,
 * and the forwards that follow rely on it being set; only attachBaseContext, which runs earlier,
 * checks for null.
 */
package com.galrodex.unityplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrodex.platform.PlatformInterface;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game activity that SplashActivity opens: it starts the platform layer and hands each of its
 * callbacks on to the channel adapter.
 */
public class DodUnityPlayerActivity extends UnityPlayerActivity {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so on the first start there is no adapter yet.
		if (PlatformInterface.getThirdPlatform() != null) {
			// On a later start in the same process, the adapter left from the earlier instance
			// receives the new context here, before onCreate replaces it.
			PlatformInterface.getThirdPlatform().attachBaseContext(base);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate. It replaces any adapter left from an earlier instance and
		// points PlatformConfig at this activity.
		PlatformInterface.init(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlatformInterface.getThirdPlatform().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformInterface.getThirdPlatform().onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformInterface.getThirdPlatform().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformInterface.getThirdPlatform().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformInterface.getThirdPlatform().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter hears of the destroy but stays in PlatformInterface, so it remains reachable
		// until the next onCreate replaces it.
		PlatformInterface.getThirdPlatform().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformInterface.getThirdPlatform().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformInterface.getThirdPlatform().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// GameTest expects a result here to make the adapter run the SDK init again.
		PlatformInterface.getThirdPlatform().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PlatformInterface.getThirdPlatform().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PlatformInterface.getThirdPlatform().onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PlatformInterface.getThirdPlatform().onBackPressed();
	}
}
