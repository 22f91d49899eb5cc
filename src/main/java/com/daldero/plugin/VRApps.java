/*
 * Finds installed activities that declare both the launcher and Cardboard categories, keeps them
 * in a static list, and hands out their label, package name and PNG icon bytes by index. The list
 * is built on the first getVRApps call that finds it empty, and the package-name list is derived
 * from it once. launchVRApplication opens an app by package name, or a string starting with "http"
 * as a web address, falling back to a store listing. Whenever it starts an activity it also starts
 * FlipDetectingService, so a flip or shake later brings up the launcher.
 */
package com.daldero.plugin;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(3)
public class VRApps {

  public static final String TAG = "VRApps";
  /**
   * Shared by every caller for the life of the process; entries are added only while it is empty.
   */
  private static final List<VRApp> vrApps = new ArrayList<>();
  /**
   * Stays null until the first getVRAppsPackageNames call builds it.
   */
  private static List<String> vrAppsPackageNames;
  private static final String CATEGORY_CARDBOARD = "com.google.intent.category.CARDBOARD";

  /**
   * Returns the Intent that was started, or null when the context or package name is null or the
   * name is empty.
   */
  public static Object launchVRApplication(Context context, String packageName) {
    Intent launchIntent = null;

    if (context == null || packageName == null || packageName.equalsIgnoreCase("")) {
      return launchIntent;
    }

    if (packageName.startsWith("http")) {
      launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
    } else {
      launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    // getLaunchIntentForPackage gives null when the package is missing or has no launch activity,
    // which leads to the store fallback.
    if (launchIntent == null) {
      try {
        // Uses the native android store url to access it through the default store installed
        launchIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + packageName));
        // If no app handles the market scheme this throws ActivityNotFoundException, and the catch
        // below switches to the web store page.
        context.startActivity(launchIntent);
        launchService(context);
        return launchIntent;
      } catch (ActivityNotFoundException ignore) {
        // web fallback when no store app takes the market link
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://play.google.com/store/apps/details?id=" + packageName));
      }
    }
    if (launchIntent != null) {
      context.startActivity(launchIntent);
      launchService(context);
    }

    return launchIntent;
  }

  private static void launchService(Context context) {
    Intent intent = new Intent(context, FlipDetectingService.class);
    Log.d(TAG, "Launching " + FlipDetectingService.class.getName() + " service.");
    context.startService(intent);
  }

  /**
   * Returns the list of application package names
   *
   * @param context
   * @return list of VR apps available
   */
  public static List<String> getVRAppsPackageNames(Context context) {
    // Built once from getVRApps; if that list was empty at the time, this cached list stays empty.
    if (vrAppsPackageNames == null) {
      vrAppsPackageNames = createVRAppsPackageNames(context);
    }
    return vrAppsPackageNames;
  }

  /**
   * Returns the amount of VR apps
   *
   * @return amount of VR apps
   */
  public static int getVRAppsCount(Context context) {
    return getVRApps(context).size();
  }

  public static String getVrAppLabel(Context context, int index) {
    // Like the other index accessors, an index outside 0 to count minus one makes ArrayList.get
    // throw.
    return getVRApps(context).get(index).label;
  }

  public static String getVrAppPackageName(Context context, int index) {
    return getVRApps(context).get(index).packageName;
  }

  public static byte[] getVrAppIcon(Context context, int index) {
    Drawable drawable = getVRApps(context).get(index).drawable;
    Bitmap iconBitmap;
    // A BitmapDrawable already holds pixels; any other drawable is rendered into a new ARGB bitmap
    // at its intrinsic size.
    if (drawable instanceof BitmapDrawable) {
      iconBitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      // Adaptive, vector and other icons are drawn at their own size.
      iconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(iconBitmap);
      // Setting bounds to the canvas size makes the drawable fill the whole bitmap.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect on the output.
    iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }

  /**
   * @param context
   * @return List<String> -  package names of VR Apps
   */
  private static List<String> createVRAppsPackageNames(Context context) {
    List<VRApp> vrApps = getVRApps(context);
    List<String> packageNames = new ArrayList<>();
    Log.d(TAG, "Creating list of package names");
    for (VRApp vrApp : vrApps) {
      packageNames.add(vrApp.packageName);
    }
    return packageNames;
  }

  /**
   * Returns the list of VRApp which are supported by google cardboard
   *
   * @param context
   * @return VRApp list
   */
  public static List<VRApp> getVRApps(Context context) {
    // When the query finds no apps, the list stays empty and every later call queries the package
    // manager again.
    if (vrApps.size() == 0) {
      createVRAppsList(context);
    }
    return vrApps;
  }

  private static void createVRAppsList(Context context) {
    Log.d(TAG, "creating VR apps list");
    final Intent query = new Intent(Intent.ACTION_MAIN, null);
    query.addCategory(Intent.CATEGORY_LAUNCHER);
    // An activity must carry both categories to match, so plain launcher apps without the
    // Cardboard category are left out.
    query.addCategory(CATEGORY_CARDBOARD);

    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> installedApps = packageManager.queryIntentActivities(query, 0);

    for (ResolveInfo resolveInfo : installedApps) {
      ActivityInfo activityInfo = resolveInfo.activityInfo;

      // Entries without activity info are skipped, since package and class names come from it.
      if (activityInfo != null) {
        VRApp vrApp = new VRApp(activityInfo.packageName, activityInfo.name,
            resolveInfo.loadLabel(packageManager).toString(), resolveInfo.loadIcon(packageManager));
        vrApps.add(vrApp);

        Log.d(TAG, "VR app added: " + vrApp.name);
      }
    }

    Log.d(TAG, "VR apps list is completed. Items: " + vrApps.size());
  }
}
