/*
 * Application class whose startup is left entirely to the QuickSDK base application's onCreate.
 */
package com.galrodex.quick;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {

        super.onCreate();
    }
}
