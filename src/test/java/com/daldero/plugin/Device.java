/*
 * Stands in for the device in the tests: installApp registers one activity per package in
 * Robolectric's package manager, with a main intent filter, a label and a one-colour icon, and
 * installApps uses it to lay down a fixed set of apps. addAccelerometer must run before feed,
 * which looks up the default accelerometer and sends it one event per reading after a real sleep.
 */
package com.daldero.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the device for LauncherExample and the tests: installs apps in Robolectric's package
 * manager and sends accelerometer readings to whoever listens.
 */
final class Device {
  static final String CARDBOARD = "com.google.intent.category.CARDBOARD";
  /**
   * Gravity of about 9.8 along a single axis: x for landscape, y for portrait, z for lying flat.
   */
  static final float[] LANDSCAPE = {9.8f, 0, 0};
  static final float[] PORTRAIT = {0, 9.8f, 0};
  static final float[] FLAT = {0, 0, 9.8f};

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private Device() {
  }

  /** Installs two Cardboard apps, a plain app and the launcher com.daldero. */
  static void installApps() {
    installApp("com.example.coaster", "Coaster", Color.RED, Intent.CATEGORY_LAUNCHER, CARDBOARD);
    installApp("com.example.museum", "Museum", Color.BLUE, Intent.CATEGORY_LAUNCHER, CARDBOARD);
    installApp("com.example.notes", "Notes", Color.GREEN, Intent.CATEGORY_LAUNCHER);
    // The service tests assert that the activity brought back belongs to com.daldero, so this
    // package must be installed.
    installApp("com.daldero", "VR Launcher", Color.GRAY, Intent.CATEGORY_LAUNCHER);
  }

  /** Installs a package whose main activity is in the given categories, with a one-colour icon. */
  static void installApp(String packageName, String label, int iconColor, String... categories) {
    Context context = RuntimeEnvironment.getApplication();
    ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
    // Each package gets one activity named package + ".MainActivity", so installing the same
    // package again reaches the same ActivityInfo.
    ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
    ActivityInfo info = packageManager.addActivityIfNotPresent(activity);
    info.nonLocalizedLabel = label;
    // An action of MAIN plus every given category, so a query for MAIN with LAUNCHER or with
    // CARDBOARD matches only apps given that category.
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    for (String category : categories) {
      filter.addCategory(category);
    }
    packageManager.addIntentFilterForActivity(activity, filter);
    // A 4×4 bitmap of one colour, so any pixel, such as (2, 2) in VRAppsTest, reads back
    // iconColor.
    Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    icon.eraseColor(iconColor);
    packageManager.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));
  }

  static SensorManager sensorManager() {
    return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
  }

  static void addAccelerometer() {
    // Without this sensor, feed's getDefaultSensor would find no accelerometer to send events for.
    shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
  }

  /** Sends each reading to the accelerometer's listeners after pauseMillis of real time. */
  static void feed(long pauseMillis, float[]... readings) throws InterruptedException {
    SensorManager sensorManager = sensorManager();
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    for (float[] values : readings) {
      // The pause comes before every reading, the first one too, so five readings at 210 ms take
      // about 1050 ms.
      Thread.sleep(pauseMillis);
      shadowOf(sensorManager).sendSensorEventToListeners(
          SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values.clone()).build());
    }
  }
}
