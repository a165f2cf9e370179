// A stand-in for Unity's own UnityPlayer, which the engine supplies in a game: it only logs the
// message that Unity would deliver to the game object's method.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
