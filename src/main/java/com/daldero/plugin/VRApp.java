/*
 * Holds one launchable VR activity: package, activity class name, display label and icon, as
 * filled in by VRApps from a package-manager query.
 */
package com.daldero.plugin;

import android.graphics.drawable.Drawable;

public class VRApp {
  public final String packageName;
  public final String name;
  /**
   * Unlike the other fields, label is not final and can be changed after construction.
   */
  public String label;
  public final Drawable drawable;

  public VRApp(String packageName, String name, String label, Drawable drawable) {
    this.packageName = packageName;
    this.name = name;
    this.label = label;
    this.drawable = drawable;
  }

  @Override
  public String toString() {
    return "VRApp{" +
        "packageName='" + packageName + '\'' +
        ", name='" + name + '\'' +
        ", label='" + label + '\'' +
        ", drawable=" + drawable +
        '}';
  }
}
