/*
 * Watches the accelerometer in the background and, when FlipDetector reports a double flip or a
 * shake, opens the launch activity of the package "com.daldero" and stops itself. Each start
 * command builds a new detector with a 3-second flip window and registers this service for
 * accelerometer readings at UI rate. Each reading goes first to the double-flip check and only
 * then to the shake check; the first gesture found unregisters the listener and ends the service.
 */
package com.daldero.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class FlipDetectingService extends Service implements SensorListener {
  private static final String LAUNCHER_APPLICATION_PACKAGE_NAME = "com.daldero";
  private FlipDetector flipDetector;

  /**
   * Returning null means the service can only be started, not bound.
   */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // 3 seconds becomes 3000 ms, the span within which the portrait and landscape steps of a
    // double flip must fall.
    flipDetector = new FlipDetector(TimeUnit.SECONDS.toMillis(3));

    SensorManager sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
    sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
        SensorManager.SENSOR_DELAY_UI);

    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onAccuracyChanged(int sensor, int accuracy) {

  }

  /**
   * Because of the else-if, isShake sees a reading only when isDoubleFlip returned false for it,
   * so its timing state advances only on those readings.
   */
  @Override public void onSensorChanged(int sensor, float[] values) {
    if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
      return;
    }

    if (flipDetector.isDoubleFlip(values)) {
      Log.d("FlipDetector", "Double flip detected");
      startVRLauncher();
    } else if (flipDetector.isShake(values)) {
      Log.d("FlipDetector", "Shake detected");
      startVRLauncher();
    }
  }

  private void startVRLauncher() {
    Log.d("FlipDetector", "Launcher is launching");
    getApplicationContext().startActivity(getPackageManager().getLaunchIntentForPackage(LAUNCHER_APPLICATION_PACKAGE_NAME));

    ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    // The listener is removed first so no further readings reach a detector whose service is
    // ending.
    stopSelf();
  }

}
