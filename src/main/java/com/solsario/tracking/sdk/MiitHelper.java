/*
 * Fetches device advertising ids through the MdidSdkHelper SDK and hands them to an AppIdsUpdater.
 * getDeviceIds starts the SDK with this object as its listener, and the SDK later calls OnSupport.
 * OnSupport builds a text summary of the support flag and the OAID, VAID and AAID. It passes that
 * summary to the updater and then passes the OAID alone.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    /**
     * May be null, in which case OnSupport still reads the ids but notifies no one.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * The int result of InitSdk is only logged by getDeviceIds; the ids themselves come back
     * through OnSupport.
     */
    private int callInitSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // With no supplier there are no ids, but the listener still hears, so Tracking sends its
        // startup request with an empty oaid.
        if (idSupplier == null) {
            if (_listener != null) {
                _listener.OnIdsAvalid("support: " + (b ? "true" : "false") + "\n");
                _listener.OnIdsOAID("");
            }
            return;
        }
        String _OAID = idSupplier.getOAID();
        String _VAID = idSupplier.getVAID();
        String _AAID = idSupplier.getAAID();
        // Example: support true with ids A, B and C gives the lines support: true, OAID: A, VAID:
        // B and AAID: C, each ending in a newline.
        String ids = "support: " + (b ? "true" : "false") + "\n" + "OAID: " + _OAID + "\n"
                + "VAID: " + _VAID + "\n" + "AAID: " + _AAID + "\n";

        if (_listener != null) {
            _listener.OnIdsAvalid(ids);
            _listener.OnIdsOAID(_OAID);
        }
    }

    public void getDeviceIds(Context cxt) {
        int nres = callInitSdk(cxt);

        Log.d(getClass().getSimpleName(), "return value: " + nres);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);

        void OnIdsOAID(@NonNull String oaid);
    }
}
