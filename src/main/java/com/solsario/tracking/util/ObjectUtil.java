/*
 * Delegates emptiness checks to the V2Tracking singleton, so its rules apply.
 */
package com.solsario.tracking.util;

import com.solsario.tracking.sdk.V2Tracking;

public class ObjectUtil {

    public static boolean isEmpty(Object value) {
        return V2Tracking.getInstance().isEmpty(value);
    }
}
