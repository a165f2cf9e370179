/*
 * Gives Unity one entry point to the location and compass helpers, all of it held in static
 * fields. Every instance method returns early until the static Initialize has stored the activity.
 * After that, each call goes to the location helper first and then the compass helper.
 */
package com.elnera.msplugin;

import android.app.Activity;
import android.widget.Toast;

public class PluginInstance {
	private static Activity unityActivity;
	private static MSLocationManager locationManager = new MSLocationManager();
	private static MSCompassManager compassManager = new MSCompassManager();

	private static Boolean initialized = false;
	
	public static void Initialize(Activity unityActivity) {
		PluginInstance.unityActivity = unityActivity;

		if (initialized) return;
		initialized = true;	
	}

	/**
	 * The helpers get their system services only here, and each checks its own null field, so
	 * resume and pause do nothing before this runs.
	 */
	public void InitializeAfterFirstLocationReceived() {
		if (!initialized) return;
		locationManager.Initialize(unityActivity);
		compassManager.Initialize(unityActivity);
	}

	public void OnResume() {
		if (!initialized) return;
		locationManager.OnResume();
		compassManager.OnResume();
	}
	
	public void OnPause() {
		if (!initialized) return;
		locationManager.OnPause();
		compassManager.OnPause();
	}

	public void Toast(String message){
		if (!initialized) return;
		// Unity calls in on its own thread, which has no message loop to make a toast on.
		unityActivity.runOnUiThread(() -> Toast.makeText(unityActivity, message, Toast.LENGTH_SHORT).show());
	}

	public int Add(int A, int B) {
		return A+B;
	}
}
