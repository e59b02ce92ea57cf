/*
 * Connects the QuickSDK channel SDK to the game's IThirdPlatform interface. initWithInstance
 * stores the activity, registers the SDK notifiers, reads the product code, key and channel id,
 * and then initialises the SDK. The notifiers turn SDK results for init, login, logout, account
 * switch and exit into PlatformInterface calls. Game requests for login, payment, role reporting
 * (DealMessage) and exit read role data from PlatformInterface and call the SDK, mostly on the UI
 * thread. Activity lifecycle events are forwarded to the SDK, most of them only once mContext is
 * set; m_bInitSuccess gates login and m_clickExit mutes logout during an SDK exit.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform {

	/**
	 * Static activity used by the notifiers and the UI-thread runnables; it is set in
	 * initWithInstance and is null before that.
	 */
	static Activity mContext;
	/**
	 * Filled from the SDK config in initWithInstance and reused by every init call: the first one,
	 * the retry after a failure and the one after a permission result.
	 */
	private String m_productCode = "";
	private String m_productKey = "";
	/**
	 * Written only by the init notifier; login returns 0 while it is false, and any failed init
	 * sets it back to false.
	 */
	private boolean m_bInitSuccess;
	/** Set by the one retry of a failed init, so a second failure stops there. */
	private boolean m_bInitRetried = false;
	/**
	 * While true, a successful logout is not reported to the game; exitGame sets it when it opens
	 * the SDK exit dialog, and only a failed exit clears it.
	 */
	private boolean m_clickExit = false;
    /**
     * Taken from the ChannelId meta-data entry and added to the login result sent to the game.
     */
    private String m_channelId = "";

	/**
	 * 初始化并设置各种回调通知
	 */
	private void InitQkNotifiers() {

		// initWithInstance calls this method before Sdk.init, so the init result reaches these
		// listeners.
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				m_bInitSuccess = true;
				Log.e("ThirdPlatform： ", "初始化成功!");
			}

			@Override
			public void onFailed(String msg1, String msg2) {
				// Marks the SDK unusable so that login is refused, then retries init once with the
				// same code and key; the toast appears on every failure, including the one that
				// starts the retry.
				m_bInitSuccess = false;
				// 初始化不成功，不能使用支付、登陆等功能，需保证初始化成功。
				if (!m_bInitRetried) {
					m_bInitRetried = true;
					Sdk.getInstance().init(mContext, m_productCode, m_productKey);
				}
				Toast.makeText(mContext, "初始化失败!", Toast.LENGTH_LONG).show();
			}
		});

		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// 登录成功。请使用用户ID和Token作为后续做游戏校验的基本参数。
				JSONObject userJson = new JSONObject();
				// Builds {uid, token, channelId}; if a put throws, the game still receives
				// whatever keys were added before it.
				try {
					userJson.put("uid", userInfo.getUID());
					userJson.put("token", userInfo.getToken());
                    userJson.put("channelId", m_channelId);
				} catch (Exception e) {
					e.printStackTrace();
				}

                PlatformInterface.onLoginSuccess(userJson);
			}

			// Failure and cancel both reach the game as a login cancel and differ only by code: -2
			// for failure, -1 for a user cancel.
			@Override
			public void onFailed(String msg1, String msg2) {
				// 登录失败，请关注失败原因。

                onLoginCancel(-2);
			}

			@Override
			public void onCancel() {
				// 登录取消
                onLoginCancel(-1);
			}
		});
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {

				// 登出成功.
				if(m_clickExit)
				{
					return;
				}
                // Only a logout that is not part of an SDK exit is passed on to the game.
                PlatformInterface.PlatformToGameLogout();
			}

			@Override
			public void onFailed(String msg1, String msg2) {
				// 登出失败，请关注失败原因
			}
		});
		QuickSDK.getInstance().setSwitchAccountNotifier(
				new SwitchAccountNotifier() {
					// A switched account is reported as a plain logout, and the new UserInfo is
					// not passed on, so the game gets the new uid and token only through a later
					// login success.
					@Override
					public void onSuccess(UserInfo u) {
						// 切换账号成功。
                        PlatformInterface.PlatformToGameLogout();
					}

					@Override
					public void onFailed(String msg1, String msg2) {
						// 切换账号失败，请关注失败原因
					}

					@Override
					public void onCancel() {

						// 切换账号操作取消
					}
				});
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String orderID, String productCode,
					String extrasParams) {

				// 支付成功
			}

			@Override
			public void onFailed(String orderID, String productCode, String msg) {

				// 支付失败
			}

			@Override
			public void onCancel(String msg) {

			}
		});
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
                // After the SDK's exit dialog is confirmed, the game exits with false; exitGame
                // passes true when no SDK dialog is shown.
                PlatformInterface.OnPlatformExit(false);
			}

			@Override
			public void onFailed(String s, String s1) {
				// Clearing the flag lets later logouts reach the game again.
				m_clickExit = false;
			}
		});

	}

    /**
     * Wraps the code as {"code": code} for PlatformInterface.onLoginCancel.
     */
    private void onLoginCancel(int code) {

        JSONObject loginCancelJson = new JSONObject();
        try {
            loginCancelJson.put("code", code);

        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformInterface.onLoginCancel(loginCancelJson);
    }

	/**
	 * 调用实名认证并读取结果
	 */
	private void verifyRealName() {
		// The SDK call runs on the UI thread, and only if the channel supports function 105;
		// otherwise nothing happens.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(
							mContext,
							105,
							new BaseCallBack() {
								@Override
								public void onSuccess(Object... objects) {
									if (objects != null && objects.length > 0) {
										JSONObject jsonObject = (JSONObject) objects[0];
										// The result is logged in full; each get call throws
										// JSONException on a missing or mistyped key, and the
										// catch ends handling of that callback.
										Log.d("json", "==========" + jsonObject.toString());
										try {
										    String uid = jsonObject.getString("uid");
											int age = jsonObject.getInt("age");
											boolean realName = jsonObject.getBoolean("realName");
											boolean resumeGame = jsonObject.getBoolean("resumeGame");
											String other = jsonObject.getString("other");

										} catch (JSONException e) {

										}

									}

								}

								@Override
								public void onFailed(Object... objects) {

								}
							});
				}

			}
		});
	}

	@Override
	public void DealMessage(int code, String json) {
		// Codes 5 and 12 report the role with isCreate false, code 11 reports a newly created role
		// with isCreate true, and every other code is ignored.
		switch (code) {
			case 5: {
				setUserInfo(false);
				break;
			}

			case 11: {
				setUserInfo(true);
				break;
			}

			case 12: {
				verifyRealName();
				// verifyRealName only posts its work to the UI thread, so this role report may
				// reach the SDK before verification starts.
				setUserInfo(false);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void GameToPlatformLogout() {
		// The result comes back through the logout notifier, which tells the game unless
		// m_clickExit is set.
		User.getInstance().logout(mContext);
	}

	@Override
	public void attachBaseContext(Context context) {

	}

	@Override
	public void doSdkPay(final String itemID, final String itemName, final String productDesc, final int num, final float money, final String extData) {
		// Role values are read from PlatformInterface when the runnable runs, not when doSdkPay is
		// called.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String m_roleID = PlatformInterface.getRoleID();
				String m_roleName = PlatformInterface.getRoleName();
				String m_roleLevel = PlatformInterface.getLevel();
				String m_serverID = PlatformInterface.getAreaID();
				String m_serverName = PlatformInterface.getAreaName();
				String m_vipLevel = PlatformInterface.getVipLv();
				// The value from getRMBVal is the one sent as the game balance in the role info
				// below.
				String m_totalPay = PlatformInterface.getRMBVal();
				String m_guildName = PlatformInterface.getGameUnionName();
				String m_roleCreateTime = PlatformInterface.getRoleCreateTime();
				// 角色信息，用于定单校验、充值风险控制，必须填入。
				final GameRoleInfo myGameRole = new GameRoleInfo();
				// 区服ID，必填参数，比如：1
				myGameRole.setServerID(m_serverID);
				// 区服名称，必填参数，比如：一区
				myGameRole.setServerName(m_serverName);
				// 角色名称，必填参数，比如：香香的外卖
				myGameRole.setGameRoleName(m_roleName);
				// 角色ID，必填参数，比如：10
				myGameRole.setGameRoleID(m_roleID);
				// 角色等级，必填参数，比如：20
				myGameRole.setGameUserLevel(m_roleLevel);
				// vip等级，必填参数，比如：V8
				myGameRole.setVipLevel(m_vipLevel);
				// 当前角色游戏币或元宝的余额，必填参数，比如：2000
				myGameRole.setGameBalance(m_totalPay);
				// 帮派名称，必填参数，比如：皇家骑兵
				myGameRole.setPartyName(m_guildName);
				// 角色创建时间，最小单位秒，必填参数，比如: 1445508220
				myGameRole.setRoleCreateTime(m_roleCreateTime);

				// 设置商品信息
				// extData is used both as the CP order ID and as the extras parameter.
				final String cpOrderID = extData;
				final OrderInfo myOrder = new OrderInfo();
				// 设置CP订单号
				myOrder.setCpOrderID(cpOrderID);
				// 设置商品名称
				myOrder.setGoodsName(itemName);
				// 设置商品数量
				myOrder.setCount(num);
				// 设置为浮点类型的价格，比如1.0f
				myOrder.setAmount(money);
				// 设置商品ID
				myOrder.setGoodsID(itemID);
				// 设置商品描述
				myOrder.setGoodsDesc(productDesc);
				// 设置扩展参数
				myOrder.setExtrasParams(cpOrderID);
				// 开启支付
				Payment.getInstance().pay(mContext, myOrder, myGameRole);
			}
		});
	}

	@Override
	public int exitGame() {
		// When the channel shows its own exit dialog, the exit is left to the SDK and confirmed
		// later by the ExitNotifier; otherwise the game is told at once, with true.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_clickExit = true;
					Sdk.getInstance().exit(mContext);
				}
			});
		} else {
            PlatformInterface.OnPlatformExit(true);
		}

        // Returns 1 on both paths, so the caller cannot tell which exit route was taken.
        return 1;
	}

	@Override
	public String getChannelName() {
		return "quicksdk";
	}

	@Override
	public String getSdkCountryInfo() {
		// No country info is supplied, so callers receive null.
		return null;
	}

	@Override
	public void initThirdSdk() {
		Log.e("ThirdPlatform： ", "on init third sdk");
	}

	@Override
	public void initWithInstance(Activity act, Bundle bundle) {
		// mContext must be set first, because the notifiers, UI-thread calls and lifecycle
		// forwarding all use it.
		mContext = act;
		// 设置横屏为true，竖屏为false，设置必须在初始化之前。
		QuickSDK.getInstance().setIsLandScape(true);
        // Both the landscape setting and the notifiers are in place before Sdk.init below, so the
        // init result is caught.
        InitQkNotifiers();

		Bundle metaData = PlatformConfig.GetMetaData();
		m_productCode = PlatformInterface.GetDodSdkCfg("productCode");
		m_productKey  = PlatformInterface.GetDodSdkCfg("productKey");
        m_channelId = PlatformInterface.readMetaString(metaData, "ChannelId");

		// The init result arrives later through the InitNotifier and sets m_bInitSuccess; onCreate
		// is forwarded only after init has been requested.
		Sdk.getInstance().init(mContext, m_productCode, m_productKey);
        Sdk.getInstance().onCreate(mContext);
	}

	@Override
	public int login() {
		Log.e("ThirdPlatform", "on click login");
		// Returns 1 once the login request is posted and 0 before a successful init; the login
		// outcome arrives through the LoginNotifier, not through this return value.
		if(m_bInitSuccess) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Log.e("ThirdPlatform： ", "User.getInstance().login");
					User.getInstance().login(mContext);
				}
			});
            return 1;
		}

        return 0; //尚未初始化成功
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lifecycle events that arrive before initWithInstance are dropped here and in the similar
		// methods below, because mContext is still null.
		if(mContext != null) {
			Sdk.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("ThirdPlatform", "on configuration");
	}

	@Override
	public void onDestroy() {
		if(mContext != null) {
			Sdk.getInstance().onDestroy(mContext);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Unlike the other forwards, this one has no mContext check, since the SDK call takes only
		// the intent.
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {
		if(mContext != null) {
			Sdk.getInstance().onPause(mContext);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Init runs again with the stored code and key whatever the result, so a granted, denied
		// or empty grant list all lead to the same init call.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if(mContext != null) {
				Sdk.getInstance().init(mContext, m_productCode, m_productKey);
			}
		} else {
			// 未获得权限，仍然初始化
			if(mContext != null) {
				Sdk.getInstance().init(mContext, m_productCode, m_productKey);
			}
		}
	}

	@Override
	public void onRestart() {
		if(mContext != null) {
			Sdk.getInstance().onRestart(mContext);
		}
	}

	@Override
	public void onResume() {
		if(mContext != null) {
			Sdk.getInstance().onResume(mContext);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e("ThirdPlatform", "on save instance state");
	}

	@Override
	public void onStart() {
		if(mContext != null) {
			Sdk.getInstance().onStart(mContext);
		}
		Log.d("Third-", "onStart: 1");
	}

	@Override
	public void onStop() {
		if(mContext != null) {
			Sdk.getInstance().onStop(mContext);
		}
	}

	@Override
	public void preventIndulge() {

	}

	@Override
	public boolean quickLogin() {
		// Quick login is not offered for this channel, so this always returns false.
		return false;
	}

	@Override
	public void reqSpringGameFBAct(int actId, boolean bJoin) {

	}

	/**
	 * Reports the current role to the SDK, with isCreate true for a newly created role; every
	 * value is a string read fresh from PlatformInterface.
	 */
	public void setUserInfo(boolean isCreate) {

		String m_roleID = PlatformInterface.getRoleID();
		String m_roleName = PlatformInterface.getRoleName();
		String m_roleLevel = PlatformInterface.getLevel();
		String m_serverID = PlatformInterface.getAreaID();
		String m_serverName = PlatformInterface.getAreaName();
		String m_vipLevel = PlatformInterface.getVipLv();
		String m_totalPay = PlatformInterface.getRMBVal();
		String m_guildName = PlatformInterface.getGameUnionName();
		String m_roleSex= PlatformInterface.getGender();
		String m_roleFightVal = PlatformInterface.getFightVal();
		String m_roleJob = PlatformInterface.getRoleJob();

		// The channel type decides whether the extended fields further down are filled.
		int thirdChannelType = Extend.getInstance().getChannelType();
		GameRoleInfo mGameRoleInfo = new GameRoleInfo();

		// 区服ID
		mGameRoleInfo.setServerID(m_serverID);
		// 区服名称
		mGameRoleInfo.setServerName(m_serverName);
		// 角色名称
		mGameRoleInfo.setGameRoleName(m_roleName);
		// 角色ID
		mGameRoleInfo.setGameRoleID(m_roleID);
		// 角色等级
		mGameRoleInfo.setGameUserLevel(m_roleLevel);
		// vip等级
		mGameRoleInfo.setVipLevel(m_vipLevel);
		// 游戏内货币余额
		mGameRoleInfo.setGameBalance(m_totalPay);
		// 帮派名称
		mGameRoleInfo.setPartyName(m_guildName);
		// 角色战斗力
		mGameRoleInfo.setGameRolePower(m_roleFightVal);

		// The creation time is logged so that the value actually sent can be checked.
		String m_roleCreateTime = PlatformInterface.getRoleCreateTime();
		mGameRoleInfo.setRoleCreateTime(m_roleCreateTime);
		Log.e("ThirdPlatform", "roleCreateTime --" + m_roleCreateTime);

		// 仅渠道类型 12 传入额外的角色信息
		if(thirdChannelType == 12)
		{
			// Party, profession ID and friend fields go out as empty strings; only gender, power
			// and profession carry game values, and power repeats the value set above.
			mGameRoleInfo.setPartyId("");
			mGameRoleInfo.setGameRoleGender(m_roleSex);
			mGameRoleInfo.setGameRolePower(m_roleFightVal);
			mGameRoleInfo.setPartyRoleId("");
			mGameRoleInfo.setPartyRoleName("");
			mGameRoleInfo.setProfessionId("");
			mGameRoleInfo.setProfession(m_roleJob);
			mGameRoleInfo.setFriendlist("");
		}

		User.getInstance().setGameRoleInfo(mContext, mGameRoleInfo, isCreate);
	}

	@Override
	public boolean supportSwitchAccount() {
		// Account switching is offered only when the channel supports function 107.
		if (Extend.getInstance().isFunctionSupported(107)) {
			return true;
		}
		return false;
	}
}
