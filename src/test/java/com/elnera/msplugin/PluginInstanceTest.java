/*
 * Tests the Unity plug-in under Robolectric, with shadow sensor and location services standing in
 * for the phone. Each test starts from setUp, which registers a rotation-vector sensor, hands the
 * plug-in a live activity through the static Initialize and then builds an instance. The tests
 * then check the GPS requests and sensor listeners the plug-in leaves registered across start,
 * pause and resume. They also check the compass message it sends to Unity, which the UnityPlayer
 * stub writes to the log under the "Unity" tag.
 */
package com.elnera.msplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginInstanceTest {
	/**
	 * Kept as a field so the compass tests can send readings from it and the no-rotation-vector
	 * test can remove it again.
	 */
	private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
	private ShadowSensorManager sensors;
	private ShadowLocationManager gps;
	private PluginInstance plugin;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager)app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(rotation);
		gps = shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE));
		// Initialize must run before the instance is used, because the instance methods do nothing
		// until it has.
		PluginInstance.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
		plugin = new PluginInstance();
	}

	/**
	 * Checks the running state: exactly one GPS request, asking for updates every 1 ms and every 1
	 * m. The number of sensor listeners is passed in, because it is 0 when the rotation vector is
	 * absent.
	 */
	private void assertRunning(int listeners) {
		List<LocationRequest> requests = gps.getLocationRequests(LocationManager.GPS_PROVIDER);
		assertEquals(1, requests.size());
		assertEquals(1, requests.get(0).getIntervalMillis());
		assertEquals(1f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
		assertEquals(listeners, sensors.getListeners().size());
	}

	private void sendReading(Sensor sensor) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0.5f, -0.5f, -0.5f, 0.5f}).build());
	}

	@Test
	public void startRequestsGpsAndListensToTheCompass() {
		plugin.InitializeAfterFirstLocationReceived();
		assertRunning(1);
		assertTrue(sensors.hasListener(sensors.getListeners().get(0), rotation));
	}

	@Test
	public void instanceMethodsDoNothingBeforeInitialize() throws Exception {
		// Puts back the static state that the game starts with.
		for (String name : new String[] {"unityActivity", "initialized"}) {
			Field field = PluginInstance.class.getDeclaredField(name);
			field.setAccessible(true);
			// setUp has already called Initialize, so these static fields are cleared back to null
			// and false to undo it.
			field.set(null, name.equals("initialized") ? false : null);
		}
		plugin.InitializeAfterFirstLocationReceived();
		plugin.OnResume();
		plugin.Toast("hello");
		assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseRemovesBothAndResumeBringsBackOneOfEach() {
		plugin.InitializeAfterFirstLocationReceived();
		plugin.OnPause();
		assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(sensors.getListeners().isEmpty());
		plugin.OnResume();
		// A second resume must not add a second GPS request or listener, so the check still
		// expects one of each.
		plugin.OnResume();
		assertRunning(1);
	}

	@Test
	public void compassSendsTheUprightAzimuthToUnity() {
		plugin.InitializeAfterFirstLocationReceived();
		// Clears whatever start logged, so only the message from this reading is counted.
		ShadowLog.clear();
		sendReading(rotation);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
		assertEquals(1, sent.size());
		assertEquals("NativePluginController.OnCompassUpdate(90.0)", sent.get(0).msg);

		ShadowLog.clear();
		// An accelerometer event carries the same values but must be ignored, so no message to
		// Unity is expected.
		sendReading(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void deviceWithoutRotationVectorStillGetsGps() {
		sensors.removeSensor(rotation);
		plugin.InitializeAfterFirstLocationReceived();
		assertRunning(0);
	}

	@Test
	public void toastShowsItsMessageAndAddSums() throws Exception {
		plugin.Toast("hello");
		// The toast only appears once the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// Unity calls in on its own thread, which has no message loop.
		Thread game = new Thread(() -> plugin.Toast("from the game"));
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("from the game", ShadowToast.getTextOfLatestToast());
		assertEquals(5, plugin.Add(2, 3));
	}
}
