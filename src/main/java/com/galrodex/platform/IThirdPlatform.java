/*
 * Declares everything the platform layer calls on a channel adapter. DodUnityPlayerActivity
 * forwards each of its lifecycle callbacks to the method of the same name, and PlatformInterface
 * passes the game's messages on through DealMessage after keeping the role they carry.
 * PlatformInterface.init creates the implementation, ThirdPlatform, and calls initWithInstance
 * from the activity's onCreate; apart from the int and boolean results, answers for the game go
 * back through PlatformInterface's static senders.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game's platform layer asks of a channel adapter.
 */
public interface IThirdPlatform {

	void DealMessage(int code, String json);

	void GameToPlatformLogout();

	void attachBaseContext(Context context);

	void doSdkPay(String itemID, String itemName, String productDesc, int num, float money, String extData);

	int exitGame();

	String getChannelName();

	String getSdkCountryInfo();

	void initThirdSdk();

	void initWithInstance(Activity act, Bundle bundle);

	int login();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onRestart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();

	void preventIndulge();

	boolean quickLogin();

	void reqSpringGameFBAct(int actId, boolean bJoin);

	boolean supportSwitchAccount();
}
