package com.daldero.plugin;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
