/*
 * Turns rotation-vector sensor events into a compass heading and sends it to Unity as a string,
 * via the "OnCompassUpdate" method on the "NativePluginController" object. Initialize looks up the
 * sensor service and then calls OnResume, which registers this object as the listener. OnResume
 * and OnPause return early until that lookup has succeeded. Each event goes through a rotation
 * matrix, an axis remap and orientation angles before the azimuth is sent.
 */
package com.elnera.msplugin;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MSCompassManager implements SensorEventListener {
	private SensorManager sensorManager;

	public void Initialize(Activity unityActivity) {
		try {
			sensorManager = (SensorManager)unityActivity.getApplicationContext().getSystemService(Activity.SENSOR_SERVICE);
			Log.v("MSPlugin", "[MSCompassManager] initialized!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSCompassManager] initialize failed: " + e); }

		// Registration lives in OnResume, so setup ends with the listener active; if the lookup
		// threw, the field stays null and this call returns at once.
		OnResume();
	}

	public void OnResume() {
		if (sensorManager == null) return;
		try {
			// Removing any earlier registration first means repeated resumes leave a single
			// registration.
			sensorManager.unregisterListener(this);
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			// Without a rotation-vector sensor nothing is registered and no updates are sent, yet
			// the resumed message is still logged.
			if (sensor != null)
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
			Log.v("MSPlugin", "[MSCompassManager] Resumed!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSCompassManager] Resume failed"); }
	}

	public void OnPause() {
		if (sensorManager == null) return;
		try {
			sensorManager.unregisterListener(this);
			Log.v("MSPlugin", "[MSCompassManager] Paused!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSCompassManager] Pause failed"); }
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			float[] rotationMatrix = new float[16];
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

			float[] remappedR = new float[16];
			// Swaps the device's Z axis into the role of Y, so the heading suits a device held
			// upright rather than lying flat.
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedR);

			float[] orientationValues = new float[3];
			SensorManager.getOrientation(remappedR, orientationValues);

			// getOrientation gives radians with azimuth first; for example, 1.5708 becomes about
			// 90.0, and only that first value is sent.
			for(int i = 0; i < 3; i++)
				orientationValues[i] = (float)(Math.toDegrees(orientationValues[i]));

			// Azimuth in degrees is sent to Unity
			UnityPlayer.UnitySendMessage("NativePluginController", "OnCompassUpdate", String.valueOf(orientationValues[0]));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
