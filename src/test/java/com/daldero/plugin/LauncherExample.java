package com.daldero.plugin;

import static com.daldero.plugin.Device.LANDSCAPE;
import static com.daldero.plugin.Device.PORTRAIT;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the hosts around the plugin, Robolectric being Android. The device installs
 * apps and has an accelerometer; the Unity launcher (com.daldero) calls VRApps with its activity;
 * Android starts the service that the launch asked for. Run with
 * {@code mvn -q test -Dtest=LauncherExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
  @Test
  public void run() throws InterruptedException {
    Device.installApps();
    Device.addAccelerometer();

    // setup() takes the activity through create, start and resume, so it stands in for the Unity
    // activity.
    Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
    int count = VRApps.getVRAppsCount(unity);
    System.out.println("Cardboard apps: " + count);
    for (int i = 0; i < count; i++) {
      System.out.println("  " + i + ": " + VRApps.getVrAppLabel(unity, i) + " ("
          + VRApps.getVrAppPackageName(unity, i) + "), icon of "
          + VRApps.getVrAppIcon(unity, i).length + " PNG bytes");
    }
    // Launches the first listed Cardboard app, which also asks for the service.
    System.out.println("Launched: " + VRApps.launchVRApplication(unity, VRApps.getVrAppPackageName(unity, 0)));
    // Started activities share one queue with the application, so this removes the app's launch
    // and the last line prints the launcher.
    shadowOf(unity).getNextStartedActivity();

    // Robolectric only records the service request, so the example builds the service from that
    // intent.
    Intent serviceIntent = shadowOf(unity).getNextStartedService();
    System.out.println("Service started: " + serviceIntent.getComponent().getClassName());
    Robolectric.buildService(FlipDetectingService.class, serviceIntent).create().startCommand(0, 1);
    System.out.println("Flipping: landscape, portrait, landscape, portrait, landscape");
    Device.feed(210, LANDSCAPE, PORTRAIT, LANDSCAPE, PORTRAIT, LANDSCAPE);
    System.out.println("Back to the launcher: "
        + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }
}
