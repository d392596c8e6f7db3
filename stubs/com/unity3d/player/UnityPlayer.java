// Stand-in for Unity's player: a message sent to the game is logged with its three values, so a run
// can read what the plug-in sent.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Unity's own UnitySendMessage calls the method on that GameObject.
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
