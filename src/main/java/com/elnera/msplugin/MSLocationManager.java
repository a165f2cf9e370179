/*
 * Keeps GPS location updates running for the app through a listener whose callbacks all do nothing
 * with the fixes they receive. Initialize fetches the location service and then calls OnResume.
 * OnResume and OnPause both do nothing while that service is null. Both pass the same listener
 * instance, which is how Android matches a removal to the earlier request.
 */
package com.elnera.msplugin;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class MSLocationManager {
	private LocationManager locationManager;
	
	public void Initialize(Activity unityActivity) {
		try {
			locationManager = (LocationManager)unityActivity.getApplicationContext().getSystemService(Activity.LOCATION_SERVICE);
			Log.v("MSPlugin", "[MSLocationManager] initialized!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSLocationManager] initialize failed: " + e); }
		
		// Updates start as soon as setup ends; a failed lookup leaves the field null, so this
		// returns without requesting.
		OnResume();
	}

	public void OnResume() {
		if (locationManager == null) return;
		try {
			// Clearing any earlier request first stops repeated resumes from stacking
			// registrations.
			locationManager.removeUpdates(locationListenerGPS);
			// Requests GPS at 1 ms and 1 m minimums on the main looper, as the caller's thread may have
			// none. A missing location permission throws here and is only logged.
			locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1, 1, locationListenerGPS, Looper.getMainLooper());
			Log.v("MSPlugin", "[MSLocationManager] Resumed!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSLocationManager] Resume failed: " + e);}
	}
	
	public void OnPause() {
		if (locationManager == null) return;
		try{
			locationManager.removeUpdates(locationListenerGPS);
			Log.v("MSPlugin", "[MSLocationManager] Paused!");
		}
		catch (Exception e) { Log.e("MSPlugin", "[MSLocationManager] Pause failed"); }
	}
	
	/**
	 * The field is public and not final; if it is swapped after OnResume, removeUpdates gets the
	 * new object and the earlier request stays active.
	 */
	public LocationListener locationListenerGPS = new LocationListener(){
		public void onLocationChanged(Location location) {}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
}
