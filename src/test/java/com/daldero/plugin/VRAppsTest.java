/*
 * Tests VRApps' listing, icons and launching against a set of installed apps. Each test starts
 * from Device's four apps plus a Cardboard-only Viewer and a Gallery whose icon is a
 * GradientDrawable. The listing is expected to hold only apps in both the launcher and the
 * Cardboard categories. Icons come back as PNG bytes that are decoded and checked for size and
 * colour. Launches are checked by the intents that Robolectric records for the activity.
 */
package com.daldero.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Jobs 1 to 3 through VRApps as the Unity launcher calls it. VRApps fills its lists once per
 * process, so every test installs the same apps before its first call. Native graphics give an
 * icon drawn on a canvas its pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VRAppsTest {
  /**
   * The expected listing: Notes lacks the Cardboard category, Viewer lacks the launcher category,
   * and the com.daldero launcher has neither.
   */
  private static final Map<String, String> CARDBOARD_LABELS =
      Map.of("com.example.coaster", "Coaster", "com.example.museum", "Museum",
          "com.example.gallery", "Gallery");
  /**
   * The colour each expected app's icon must decode to, Gallery's coming from the GradientDrawable
   * rather than a bitmap.
   */
  private static final Map<String, Integer> CARDBOARD_COLORS = Map.of("com.example.coaster",
      Color.RED, "com.example.museum", Color.BLUE, "com.example.gallery", Color.YELLOW);

  private Activity unity;

  @Before
  public void installApps() {
    Device.installApps();
    // Installed with CARDBOARD alone, so a listing that also requires the launcher category must
    // skip it.
    Device.installApp("com.example.viewer", "Viewer", Color.BLACK, Device.CARDBOARD);
    // An icon that isn't a BitmapDrawable, as adaptive and vector icons aren't.
    Device.installApp("com.example.gallery", "Gallery", Color.YELLOW, Intent.CATEGORY_LAUNCHER,
        Device.CARDBOARD);
    // Replaces Gallery's bitmap icon after installApp, so its PNG can only come from drawing this
    // drawable; a drawable's default size is unset, so setSize gives it 4 by 4.
    GradientDrawable square = new GradientDrawable();
    square.setColor(Color.YELLOW);
    square.setSize(4, 4);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setUnbadgedApplicationIcon("com.example.gallery", square);
    // setup() takes the activity through create, start and resume before VRApps is given it as a
    // context.
    unity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void listsOnlyCardboardLauncherApps() {
    // Three of the six installed apps qualify.
    assertEquals(3, VRApps.getVRAppsCount(unity));
    // Compared as sets, because the test does not assert the order of the list.
    assertEquals(CARDBOARD_LABELS.keySet(), new HashSet<>(VRApps.getVRAppsPackageNames(unity)));
    for (int i = 0; i < 3; i++) {
      String packageName = VRApps.getVrAppPackageName(unity, i);
      // Looking up by index must agree with the same position in the full list.
      assertEquals(VRApps.getVRAppsPackageNames(unity).get(i), packageName);
      assertEquals(CARDBOARD_LABELS.get(packageName), VRApps.getVrAppLabel(unity, i));
    }
  }

  @Test
  public void iconBytesDecodeToTheGivenBitmap() {
    for (int i = 0; i < VRApps.getVRAppsCount(unity); i++) {
      byte[] png = VRApps.getVrAppIcon(unity, i);
      // Decoding back to a Bitmap checks that real PNG bytes came out, not just some non-empty
      // array.
      Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
      assertEquals(4, icon.getWidth());
      // Checking the centre pixel shows that the icon was actually drawn, which for the
      // GradientDrawable relies on native graphics.
      assertEquals((int) CARDBOARD_COLORS.get(VRApps.getVrAppPackageName(unity, i)),
          icon.getPixel(2, 2));
    }
  }

  @Test
  public void launchStartsTheAppAndTheService() {
    // Notes is not a Cardboard app, so launching does not depend on the listing.
    Intent launched = (Intent) VRApps.launchVRApplication(unity, "com.example.notes");
    assertEquals("com.example.notes", launched.getComponent().getPackageName());
    assertEquals(launched, shadowOf(unity).getNextStartedActivity());
    // Each launch is also expected to start FlipDetectingService from the same activity.
    assertEquals(FlipDetectingService.class.getName(),
        shadowOf(unity).getNextStartedService().getComponent().getClassName());
  }

  private void assertLaunchViews(String name, String link) {
    Intent launched = (Intent) VRApps.launchVRApplication(unity, name);
    assertEquals(Intent.ACTION_VIEW, launched.getAction());
    assertEquals(link, launched.getDataString());
    // The intent VRApps returns must be the one that was actually started.
    assertEquals(launched, shadowOf(unity).getNextStartedActivity());
  }

  @Test
  public void missingPackageOpensTheStore() {
    // Robolectric does not check activities by default, so the market link starts even with no
    // store installed.
    assertLaunchViews("com.example.missing", "market://details?id=com.example.missing");
  }

  @Test
  public void missingPackageWithoutAStoreOpensTheStoreWebPage() {
    // With checking on, starting an intent that nothing resolves fails, so the market link finds
    // no handler and the web page is expected instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
    ShadowPackageManager packageManager = shadowOf(unity.getPackageManager());
    packageManager.addActivityIfNotPresent(browser);
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("https");
    // A browser that accepts VIEW of https links with the default category, so the web-page intent
    // resolves.
    packageManager.addIntentFilterForActivity(browser, web);
    assertLaunchViews("com.example.missing",
        "https://play.google.com/store/apps/details?id=com.example.missing");
  }

  @Test
  public void httpNameOpensTheLink() {
    // A name beginning with a link scheme is opened as the link itself, not looked up as a
    // package.
    assertLaunchViews("https://example.com/vr", "https://example.com/vr");
  }

  @Test
  public void missingContextOrNameStartsNothing() {
    // A null or empty name returns null.
    for (String name : Arrays.asList(null, "")) {
      assertNull(VRApps.launchVRApplication(unity, name));
    }
    assertNull(VRApps.launchVRApplication(null, "com.example.notes"));
    // None of the calls above may have started an activity or a service.
    assertNull(shadowOf(unity).getNextStartedActivity());
    assertNull(shadowOf(unity).getNextStartedService());
  }
}
