/*
 * Tests the flip and shake gestures in two ways. First through a started FlipDetectingService fed
 * by Device's accelerometer, checking that it brings back the com.daldero activity, stops itself
 * and leaves no sensor listener. Then by calling a FlipDetector directly with timed readings.
 * Timing matters in each case, so every reading follows a real sleep.
 */
package com.daldero.plugin;

import static com.daldero.plugin.Device.FLAT;
import static com.daldero.plugin.Device.LANDSCAPE;
import static com.daldero.plugin.Device.PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 4 and 5 through the service as Android runs it, then FlipDetector's own rules. FlipDetector
 * reads the real clock, so readings are sent with real pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipDetectingServiceTest {
  /**
   * Fifty on x, far beyond gravity's 9.8; alternating the sign gives a left-right shake.
   */
  private static final float[] SHAKE_LEFT = {50, 0, 0};
  private static final float[] SHAKE_RIGHT = {-50, 0, 0};

  private FlipDetectingService service;

  @Before
  public void startService() {
    Device.installApps();
    Device.addAccelerometer();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlipDetectingService.class);
    // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with no flags and start
    // id 1, as Android would when started.
    service = Robolectric.buildService(FlipDetectingService.class, intent).create().startCommand(0, 1).get();
  }

  private void assertLauncherStartedAndListeningStopped() {
    // Robolectric returns null when no activity was started, so a missing launch fails here on
    // getComponent.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("com.daldero", started.getComponent().getPackageName());
    assertTrue(shadowOf(service).isStoppedBySelf());
    // The service must have unregistered from the accelerometer when it stopped itself.
    assertTrue(shadowOf(Device.sensorManager()).getListeners().isEmpty());
  }

  @Test
  public void doubleFlipBringsTheLauncherBack() throws InterruptedException {
    // Five alternating readings 210 ms apart, so the whole double flip takes about 1050 ms.
    Device.feed(210, LANDSCAPE, PORTRAIT, LANDSCAPE, PORTRAIT, LANDSCAPE);
    assertLauncherStartedAndListeningStopped();
  }

  @Test
  public void shakeBringsTheLauncherBack() throws InterruptedException {
    // Nine alternating shakes 80 ms apart, about 720 ms in all.
    Device.feed(80, SHAKE_LEFT, SHAKE_RIGHT, SHAKE_LEFT, SHAKE_RIGHT, SHAKE_LEFT, SHAKE_RIGHT,
        SHAKE_LEFT, SHAKE_RIGHT, SHAKE_LEFT);
    assertLauncherStartedAndListeningStopped();
  }

  /** Sends the readings to the detector with real pauses; returns the answer to the last one. */
  private static boolean isDoubleFlip(FlipDetector detector, long pauseMillis, float[]... readings)
      throws InterruptedException {
    // Starting at false means that an empty list of readings gives false.
    boolean flip = false;
    for (float[] values : readings) {
      Thread.sleep(pauseMillis);
      flip = detector.isDoubleFlip(values);
    }
    return flip;
  }

  @Test
  public void fourStepsCoolDownAndFlatReadingsMakeNoDoubleFlip() throws InterruptedException {
    FlipDetector detector = new FlipDetector(3000);
    // Four orientation changes are not enough on their own.
    assertFalse(isDoubleFlip(detector, 210, LANDSCAPE, PORTRAIT, LANDSCAPE, PORTRAIT));
    // A fifth step only 50 ms later is still expected to give false, as the message says.
    assertFalse("inside the cool-down", isDoubleFlip(detector, 50, LANDSCAPE));
    assertFalse(isDoubleFlip(detector, 210, FLAT));
    // After a flat reading, a landscape reading with no pause is expected to complete a double
    // flip.
    assertTrue(isDoubleFlip(detector, 0, LANDSCAPE));
  }

  @Test
  public void sequenceSlowerThanTheIntervalIsNoDoubleFlip() throws InterruptedException {
    FlipDetector detector = new FlipDetector(500);
    // The same five steps as the service test take about 1050 ms, longer than the 500 passed here,
    // and no double flip is expected.
    assertFalse(isDoubleFlip(detector, 210, LANDSCAPE, PORTRAIT, LANDSCAPE, PORTRAIT, LANDSCAPE));
  }

  @Test
  public void shakeIsNotReportedAgainWithinFiveSeconds() throws InterruptedException {
    FlipDetector detector = new FlipDetector(3000);
    for (int i = 0; i < 18; i++) {
      Thread.sleep(80);
      boolean found = detector.isShake(i % 2 == 0 ? SHAKE_LEFT : SHAKE_RIGHT);
      // Only reading 8, the ninth shake as in shakeBringsTheLauncherBack, may report true; the
      // nine readings after it, about 720 ms more, must all give false.
      assertEquals("reading " + i, i == 8, found);
    }
  }
}
