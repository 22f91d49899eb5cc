package com.daldero.plugin;

import android.hardware.SensorManager;
import android.util.Log;

import com.daldero.plugin.utils.RollingStack;

import java.util.concurrent.TimeUnit;

/**
 * App identifies as double flip following four steps: portrait - landscape - portrait - landscape
 * Plus rotations should be at least COOL_DOWN apart and fit within the given time interval.
 */
public class FlipDetector {
  /**
   * Minimum gap in milliseconds between two recorded orientation changes.
   */
  private static final long  COOL_DOWN = 200;
  private final long timeIntervalMillis;

  /**
   * portrait[1] is the newest portrait time and portrait[0] the one before it; landscape follows
   * the same rule.
   */
  private long[] portrait; // [previous, last]
  private long[] landscape; // [previous, last]


  private boolean waitForLandscape;
  private boolean waitForPortrait;

  private static final long TIMEOUT_BETWEEN_SHAKES = TimeUnit.SECONDS.toMillis(5);
  private static final int SHAKE_THRESHOLD = 450;
  private static final int SHAKE_STEP = 70;
  private static final int SHAKE_LENGTH = 15;
  private static final float SHAKE_MAX = 900.0f;

  private long lastUpdate;
  private long lastShakeExecuted;
  private float last_x;
  private float last_y;
  private float last_z;

  private RollingStack shakeValuesRollingStack;

  public FlipDetector(long timeIntervalMillis) {
    this.timeIntervalMillis = timeIntervalMillis;


    portrait = new long[]{0, 0};
    landscape = new long[]{0, 0};

    // The sequence must begin in landscape, so a portrait reading is ignored until a landscape has
    // been recorded.
    waitForLandscape = true; //Start with landscape
    waitForPortrait = false;

    shakeValuesRollingStack = new RollingStack(SHAKE_LENGTH);

    clearArrays();
  }

  private void clearArrays() {
    portrait = new long[]{0, 0};
    landscape = new long[]{0, 0};
  }

  public boolean isDoubleFlip(float[] values) {
    // Readings where gravity falls mostly on z are skipped and never touch the timestamps.
    if (isFlat(values)) {
      return false;
    }

    long currentTimeMillis = System.currentTimeMillis();
    //Ignore changes recorded too soon. Cool down happened here
    if (Math.max(portrait[1], landscape[1]) > currentTimeMillis - COOL_DOWN) {
      return false;
    }

    if (isPortrait(values) && !waitForLandscape) {
      waitForLandscape = true;
      waitForPortrait = false;

      portrait[0] = portrait[1];
      portrait[1] = currentTimeMillis;
      if (BuildConfig.DEBUG) {
        Log.d("FlipDetector", String.format("portrait, %d, %d", currentTimeMillis - portrait[0],currentTimeMillis - portrait[1]));
      }
    }

    if (isLandscape(values) && !waitForPortrait) {
      waitForLandscape = false;
      waitForPortrait = true;

      landscape[0] = landscape[1];
      landscape[1] = currentTimeMillis;
      if (BuildConfig.DEBUG) {
        Log.d("FlipDetector", String.format("landscape, %d, %d", currentTimeMillis - landscape[0], currentTimeMillis - landscape[1]));
      }
    }

    long treshold = currentTimeMillis - timeIntervalMillis;
    //Check time interval
    //Third step reveals if its landscape or not but we know last landscape.
    //The question is are portraits timestamps OK?
    if (portrait[0] <= treshold || landscape[0] <= treshold || !isLandscape(values)) {
      return false;
    }

    // Zeroed timestamps fall far before any threshold, so the next double flip needs four fresh
    // steps.
    clearArrays();

    return true;
  }

  public boolean isShake(float[] values) {
    long curTime = System.currentTimeMillis();
    // Readings closer than 70 ms to the last used one are dropped, which also keeps diffTime above
    // zero.
    if ((curTime - lastUpdate) <= SHAKE_STEP) {
      return false;
    }
    // After a shake, nothing is detected for 5 seconds.
    if (curTime - lastShakeExecuted <= TIMEOUT_BETWEEN_SHAKES) {
      return false;
    }

    long diffTime = (curTime - lastUpdate);
    lastUpdate = curTime;

    float x = values[SensorManager.DATA_X];
    float y = values[SensorManager.DATA_Y];
    float z = values[SensorManager.DATA_Z];

    // tune shake sensibility here ( higher value -> less sensible )
    float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

    //since absolute values sometimes jumps up high, we cap and then average
    // to determine if shake happened in given interval
    shakeValuesRollingStack.add(Math.min(speed, SHAKE_MAX));
    // Each speed is capped at 900 before averaging over the last 15 values, so one spike alone
    // cannot pass 450.
    if (shakeValuesRollingStack.average() > SHAKE_THRESHOLD) {
      Log.d("sensor", "shake detected w/ speed: " + speed);
      shakeValuesRollingStack.clear();
      lastShakeExecuted = curTime;
      return true;
    }

    // The last axis values are only stored when no shake fired; after a shake the old ones stay.
    last_x = x;
    last_y = y;
    last_z = z;
    return false;
  }

  private boolean isFlat(float[] values) {
    float x = Math.abs(values[SensorManager.DATA_X]);
    float y = Math.abs(values[SensorManager.DATA_Y]);
    float z = Math.abs(values[SensorManager.DATA_Z]);

    return z > x && z > y;
  }

  private boolean isPortrait(float[] values) {
    float x = Math.abs(values[SensorManager.DATA_X]);
    float y = Math.abs(values[SensorManager.DATA_Y]);
    float z = Math.abs(values[SensorManager.DATA_Z]);

    // Portrait needs y more than twice x and above z; landscape mirrors this with x, and a reading
    // can be neither.
    return y > x * 2 && y > z;
  }

  private boolean isLandscape(float[] values) {
    float x = Math.abs(values[SensorManager.DATA_X]);
    float y = Math.abs(values[SensorManager.DATA_Y]);
    float z = Math.abs(values[SensorManager.DATA_Z]);

    return x > y * 2 && x > z;
  }
}
