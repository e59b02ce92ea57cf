/*
 * Routes calls both ways between the game and the channel adapter. init must run first, from the
 * game activity's onCreate, because it sets PlatformConfig.mContext and mThirdPlatform, which the
 * other entry points read. DealMessage keeps the latest role JSON for the twelve getters before
 * handing the message on. The senders at the end address the PlatformManager object by method name
 * with a text argument.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galrodex.thirdPlatform.ThirdPlatform;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The platform layer between the game and the channel: the game calls in through these static
 * methods, and the channel's answers go back to the game's object through UnityPlayer.
 */
public class PlatformInterface {

	private static final String TAG = "PlatformInterface";
	/**
	 * The game object that receives every platform message.
	 */
	private static final String GAME_OBJECT = "PlatformManager";
	private static final String SDK_CFG = "DodSdkCfg.json";

	private static IThirdPlatform mThirdPlatform;
	/**
	 * Starts as an empty object, so every getter gives "" before the first message arrives.
	 */
	private static JSONObject mRoleJson = new JSONObject();

	public static IThirdPlatform getThirdPlatform() {
		return mThirdPlatform;
	}

	/**
	 * Called by the game activity's onCreate: creates the channel adapter and initialises it.
	 */
	public static void init(Activity activity, Bundle bundle) {
		PlatformConfig.mContext = activity;
		mThirdPlatform = new ThirdPlatform();
		mThirdPlatform.initWithInstance(activity, bundle);
	}

	/**
	 * Called by the game; json carries the role for the role getters.
	 */
	public static void DealMessage(int code, String json) {
		try {
			// Text that does not parse keeps the previous role, and the adapter still gets the raw
			// text below. A message such as code 3 with "{}" does parse, so it replaces the role
			// with an empty one and every getter then returns "".
			mRoleJson = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "DealMessage " + code + ": not a JSON object: " + json);
		}
		mThirdPlatform.DealMessage(code, json);
	}

	private static String roleValue(String key) {
		// optString gives "" for a missing key and the text form of any other value, so
		// {"Level":30} reads as "30" just as {"Level":"30"} does.
		return mRoleJson.optString(key);
	}

	public static String getRoleID() {
		return roleValue("RoleID");
	}

	public static String getRoleName() {
		return roleValue("RoleName");
	}

	public static String getLevel() {
		return roleValue("Level");
	}

	public static String getAreaID() {
		return roleValue("AreaID");
	}

	public static String getAreaName() {
		return roleValue("AreaName");
	}

	public static String getVipLv() {
		return roleValue("VipLv");
	}

	public static String getRMBVal() {
		return roleValue("RMBVal");
	}

	public static String getGameUnionName() {
		return roleValue("GameUnionName");
	}

	public static String getRoleCreateTime() {
		return roleValue("RoleCreateTime");
	}

	public static String getGender() {
		return roleValue("Gender");
	}

	public static String getFightVal() {
		return roleValue("FightVal");
	}

	public static String getRoleJob() {
		return roleValue("RoleJob");
	}

	/**
	 * The value under key in the SDK config that ships in the app's assets, "" when absent.
	 */
	public static String GetDodSdkCfg(String key) {
		// Opens and parses the whole asset again on every call. A missing asset or bad JSON is
		// logged and gives "", and a missing key gives "" through optString.
		try (InputStream in = PlatformConfig.mContext.getAssets().open(SDK_CFG)) {
			byte[] data = new byte[in.available()];
			in.read(data);
			return new JSONObject(new String(data, StandardCharsets.UTF_8)).optString(key);
		} catch (IOException | JSONException e) {
			Log.e(TAG, "GetDodSdkCfg " + key, e);
			return "";
		}
	}

	/**
	 * The meta-data value as text whatever its type (aapt stores a number as an integer), "" when
	 * it or the bundle is missing.
	 */
	public static String readMetaString(Bundle bundle, String key) {
		// Bundle.get accepts any type, where getString would give null for an Integer; a meta-data
		// value of 100 therefore comes back as "100". The null check covers GetMetaData's null
		// result.
		Object value = bundle == null ? null : bundle.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static void onLoginSuccess(JSONObject json) {
		// The game's handler gets the JSON as text; GameTest reads channelId, uid and token from
		// it.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onLoginSuccess", json.toString());
	}

	public static void onLoginCancel(JSONObject json) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onLoginCancel", json.toString());
	}

	public static void PlatformToGameLogout() {
		// The game hears of both an SDK logout and an account switch through this one message.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "PlatformToGameLogout", "");
	}

	public static void OnPlatformExit(boolean exitAtOnce) {
		// The flag arrives at the game as the text "true" or "false".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnPlatformExit", String.valueOf(exitAtOnce));
	}
}
