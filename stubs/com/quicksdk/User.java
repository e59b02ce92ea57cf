// Stand-in for QuickSDK's sign-in: each login succeeds with a uid and token made for it.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private int logins;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        // The uid is just a count of logins this run (1, 2, ...), not a channel account, so a new
        // launch reuses them.
        UserInfo user = new UserInfo(String.valueOf(++logins), UUID.randomUUID().toString());
        Log.i(QuickSDK.TAG, "login uid=" + user.getUID() + " token=" + user.getToken());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        Log.i(QuickSDK.TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(QuickSDK.TAG, "setGameRoleInfo isCreate=" + isCreate + " " + roleInfo);
    }
}
