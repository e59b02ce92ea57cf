// Stand-in for Unity's player: the game's side of each message, which it logs under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unlike Unity, which calls the named method on that GameObject with the message, this
        // stub only logs.
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
