package com.daldero.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Jobs 1 to 3 through VRApps as the Unity launcher calls it. VRApps fills its lists once per
 * process, so every test installs the same apps before its first call.
 */
@RunWith(RobolectricTestRunner.class)
public class VRAppsTest {
  private static final Map<String, String> CARDBOARD_LABELS =
      Map.of("com.example.coaster", "Coaster", "com.example.museum", "Museum");
  private static final Map<String, Integer> CARDBOARD_COLORS =
      Map.of("com.example.coaster", Color.RED, "com.example.museum", Color.BLUE);

  private Activity unity;

  @Before
  public void installApps() {
    Device.installApps();
    Device.installApp("com.example.viewer", "Viewer", Color.BLACK, Device.CARDBOARD);
    unity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void listsOnlyCardboardLauncherApps() {
    assertEquals(2, VRApps.getVRAppsCount(unity));
    assertEquals(CARDBOARD_LABELS.keySet(), new HashSet<>(VRApps.getVRAppsPackageNames(unity)));
    for (int i = 0; i < 2; i++) {
      String packageName = VRApps.getVrAppPackageName(unity, i);
      assertEquals(VRApps.getVRAppsPackageNames(unity).get(i), packageName);
      assertEquals(CARDBOARD_LABELS.get(packageName), VRApps.getVrAppLabel(unity, i));
    }
  }

  @Test
  public void iconBytesDecodeToTheGivenBitmap() {
    for (int i = 0; i < VRApps.getVRAppsCount(unity); i++) {
      byte[] png = VRApps.getVrAppIcon(unity, i);
      Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
      assertEquals(4, icon.getWidth());
      assertEquals((int) CARDBOARD_COLORS.get(VRApps.getVrAppPackageName(unity, i)),
          icon.getPixel(2, 2));
    }
  }

  @Test
  public void launchStartsTheAppAndTheService() {
    Intent launched = (Intent) VRApps.launchVRApplication(unity, "com.example.notes");
    assertEquals("com.example.notes", launched.getComponent().getPackageName());
    assertEquals(launched, shadowOf(unity).getNextStartedActivity());
    assertEquals(FlipDetectingService.class.getName(),
        shadowOf(unity).getNextStartedService().getComponent().getClassName());
  }

  private void assertLaunchViews(String name, String link) {
    Intent launched = (Intent) VRApps.launchVRApplication(unity, name);
    assertEquals(Intent.ACTION_VIEW, launched.getAction());
    assertEquals(link, launched.getDataString());
    assertEquals(launched, shadowOf(unity).getNextStartedActivity());
  }

  @Test
  public void missingPackageOpensTheStore() {
    assertLaunchViews("com.example.missing", "market://details?id=com.example.missing");
  }

  @Test
  public void httpNameOpensTheLink() {
    assertLaunchViews("https://example.com/vr", "https://example.com/vr");
  }

  @Test
  public void missingContextOrNameStartsNothing() {
    for (String name : Arrays.asList(null, "")) {
      assertNull(VRApps.launchVRApplication(unity, name));
    }
    assertNull(VRApps.launchVRApplication(null, "com.example.notes"));
    assertNull(shadowOf(unity).getNextStartedActivity());
    assertNull(shadowOf(unity).getNextStartedService());
  }
}
