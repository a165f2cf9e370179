/*
 * Drives the plug-in through a whole session as the game would: start, one compass reading, pause,
 * resume, a toast and Add. It prints what happens instead of asserting anything. Log output goes
 * to standard out, so the UnityPlayer stub's messages can be seen next to the printed toast text
 * and sum.
 */
package com.elnera.msplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Plays Unity's part: calls the plug-in as the game's "NativePluginController" script does. No test. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// Sends Robolectric's captured log to the console, so the UnityPlayer stub's compass
		// message is printed.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowSensorManager sensors = shadowOf((SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(rotation);

		// The static Initialize comes before the instance is created, in the same order the real
		// game uses.
		PluginInstance.Initialize(activity);
		PluginInstance plugin = new PluginInstance();
		plugin.InitializeAfterFirstLocationReceived();
		// The phone held upright, facing east.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0.5f, -0.5f, -0.5f, 0.5f}).build());
		plugin.OnPause();
		plugin.OnResume();
		plugin.Toast("Zombies ahead!");
		// Runs the queued toast on the main looper so it shows up in the printout below.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Add(2, 3) = " + plugin.Add(2, 3));
	}
}
