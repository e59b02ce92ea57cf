// Stand-in for QuickSDK's payment result callback.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String productCode, String extrasParams);

    void onFailed(String orderID, String productCode, String msg);

    void onCancel(String msg);
}
