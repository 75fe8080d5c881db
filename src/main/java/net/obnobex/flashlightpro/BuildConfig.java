package net.obnobex.flashlightpro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
