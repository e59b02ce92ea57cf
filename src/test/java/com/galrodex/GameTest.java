/*
 * Drives the launch path under Robolectric. startGame runs the splash, idles the main looper,
 * builds the game activity from the intent the splash started and returns the adapter that its
 * onCreate installed. Each test then calls the adapter, PlatformInterface or the QuickSDK
 * notifiers and compares the ordered message lists logged under "Unity", meaning what reached the
 * game, and "QuickSDK", meaning what reached the SDK. Robolectric clears ShadowLog between tests,
 * so each list starts empty.
 */
package com.galrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.quick.SplashActivity;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.galrodex.unityplayer.DodUnityPlayerActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app started as its manifest starts it; the game's side is what the Unity stand-in logs, the
 * SDK's side what the QuickSDK stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Every value is a string. Later tests expect these values in the SDK's role info, for example
     * AreaID 7 as serverID=7 and RMBVal 600 as gameBalance=600.
     */
    private static final String ROLE = "{\"RoleID\":\"r1\",\"RoleName\":\"Hero\",\"Level\":\"30\","
            + "\"AreaID\":\"7\",\"AreaName\":\"S7\",\"VipLv\":\"2\",\"RMBVal\":\"600\"}";

    /**
     * Kept so that activityLifecycleReachesTheSdk can drive the game activity after startGame.
     */
    private ActivityController<DodUnityPlayerActivity> game;

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, in logging order, so tests can compare whole sequences
        // with List.of.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> toGame() {
        return logs("Unity");
    }

    private static List<String> toSdk() {
        return logs("QuickSDK");
    }

    /** Launches the splash, as the launcher does, and follows it into the game activity. */
    private IThirdPlatform startGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks queued on the main looper before the asserts check that the splash has
        // finished and started the game activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DodUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Building from next passes on the splash's intent. setup() runs create, start,
        // postCreate, resume and visible, which produce the SDK's onCreate, onStart and onResume
        // lines.
        game = Robolectric.buildActivity(DodUnityPlayerActivity.class, next).setup();
        return PlatformInterface.getThirdPlatform();
    }

    @Test
    public void splashOpensGameActivityWithSdkInitialised() {
        IThirdPlatform platform = startGame();
        // landscape and init are logged before the SDK's own onCreate, so both happen while the
        // adapter initialises.
        assertEquals(List.of("landscape=true", "init productCode=PRODUCT_CODE productKey=PRODUCT_KEY", "onCreate",
                "onStart", "onResume"), toSdk());
        assertEquals("quicksdk", platform.getChannelName());
    }

    @Test
    public void initFailingWithNoNetworkIsRetriedOnceAndKeepsLoginClosed() {
        // Removes the active network before the splash starts, so the adapter's first init already
        // sees no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IThirdPlatform platform = startGame();
        assertEquals(2, Collections.frequency(toSdk(), "init productCode=PRODUCT_CODE productKey=PRODUCT_KEY"));
        assertEquals(0, platform.login());
    }

    @Test
    public void loginGivesGameTheSdkUserAndChannelId() throws Exception {
        // An adapter that was never initialised refuses login with 0.
        assertEquals(0, new ThirdPlatform().login());
        assertTrue(toGame().isEmpty());

        assertEquals(1, startGame().login());
        String prefix = "PlatformManager.onLoginSuccess: ";
        assertTrue(toGame().get(0).startsWith(prefix));
        // The logged line is the game object and method followed by the argument, so the JSON
        // starts right after the prefix.
        JSONObject user = new JSONObject(toGame().get(0).substring(prefix.length()));
        assertEquals("100", user.getString("channelId"));
        // The uid and token the game got must be the ones the SDK logged at login.
        assertTrue(toSdk().contains("login uid=" + user.getString("uid") + " token=" + user.getString("token")));
    }

    @Test
    public void failedAndCancelledLoginsReachGameAsCodes() {
        startGame();
        // Calling the registered notifiers directly acts as the SDK would. A failure maps to code
        // -2 and a cancel to -1, both through onLoginCancel and in call order.
        QuickSDK.getInstance().getLoginNotifier().onFailed("network", "");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(List.of("PlatformManager.onLoginCancel: {\"code\":-2}",
                "PlatformManager.onLoginCancel: {\"code\":-1}"), toGame());
    }

    @Test
    public void logoutAndAccountSwitchTellTheGame() {
        startGame().GameToPlatformLogout();
        assertTrue(toSdk().contains("logout"));
        // The game sees two logouts, one after its own logout request and one for the account
        // switch.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("2", "t2"));
        assertEquals(List.of("PlatformManager.PlatformToGameLogout: ", "PlatformManager.PlatformToGameLogout: "),
                toGame());
    }

    @Test
    public void roleMessagesHandTheRoleToTheSdk() {
        startGame();
        // Codes 11 and 12 set the role with isCreate true and false, and the second carries Level
        // 31 from its own message. Code 3 with "{}" reaches the adapter but adds no
        // setGameRoleInfo line.
        PlatformInterface.DealMessage(11, ROLE);
        PlatformInterface.DealMessage(12, ROLE.replace("30", "31"));
        PlatformInterface.DealMessage(3, "{}");
        List<String> roles = new ArrayList<>();
        for (String line : toSdk()) {
            if (line.startsWith("setGameRoleInfo")) {
                roles.add(line);
            }
        }
        assertEquals(2, roles.size());
        // The line itself is the assertion message, so a mismatch shows what was logged.
        assertTrue(roles.get(0), roles.get(0).startsWith("setGameRoleInfo isCreate=true {serverID=7, serverName=S7, "
                + "gameRoleName=Hero, gameRoleID=r1, gameUserLevel=30, vipLevel=2, gameBalance=600"));
        assertTrue(roles.get(1), roles.get(1).startsWith("setGameRoleInfo isCreate=false {serverID=7"));
        assertTrue(roles.get(1), roles.get(1).contains("gameUserLevel=31"));
    }

    @Test
    public void payHandsOrderAndRoleToPaymentAndIsNotPaid() {
        IThirdPlatform platform = startGame();
        // DealMessage stores this role in PlatformInterface before the pay, and the pay line must
        // carry it.
        PlatformInterface.DealMessage(5, ROLE);
        platform.doSdkPay("gem60", "60 gems", "gems", 2, 6.0f, "order-1");
        String pay = toSdk().get(toSdk().size() - 1);
        // extData appears as both cpOrderID and extrasParams; num 2 becomes count=2 and money 6.0
        // becomes amount=6.0.
        assertTrue(pay, pay.startsWith("pay {cpOrderID=order-1, goodsName=60 gems, count=2, amount=6.0, "
                + "goodsID=gem60, goodsDesc=gems, extrasParams=order-1} role {serverID=7"));
        assertTrue(pay, pay.contains("gameRoleID=r1"));
        // Handing the order to payment sends nothing to the game.
        assertTrue(toGame().isEmpty());
    }

    @Test
    public void exitDialogConfirmedTellsGameAndHoldsBackLogout() {
        IThirdPlatform platform = startGame();
        // exitGame gives 1 and the confirmed dialog sends OnPlatformExit false; the logout that
        // follows sends nothing more.
        assertEquals(1, platform.exitGame());
        platform.GameToPlatformLogout();
        assertEquals(List.of("PlatformManager.OnPlatformExit: false"), toGame());
    }

    @Test
    public void activityLifecycleReachesTheSdk() {
        startGame();
        // restart makes the SDK log onRestart, onStart and onResume, in that order.
        game.pause().stop().restart().resume();
        game.newIntent(new Intent("again"));
        game.get().onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        game.pause().stop().destroy();
        // Skips the five entries from startGame: landscape, init, onCreate, onStart and onResume.
        List<String> calls = toSdk().subList(5, toSdk().size());
        // The init between onNewIntent and the second onPause is the adapter's answer to the
        // permission result.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=again }",
                "init productCode=PRODUCT_CODE productKey=PRODUCT_KEY", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void channelQueries() {
        IThirdPlatform platform = startGame();
        assertFalse(platform.supportSwitchAccount());
        assertFalse(platform.quickLogin());
        // The country info is expected as null, not as an empty string.
        assertNull(platform.getSdkCountryInfo());
    }
}
