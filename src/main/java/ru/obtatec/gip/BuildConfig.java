package ru.obtatec.gip;

/**
 * Automatic build config class for use at runtime on the JVM.
 * <p>
 * Contains build type (debug vs. release), the Android application ID, and
 * version name and code.
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "ru.obtatec.gip";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 19;

  public static final String VERSION_NAME = "2.2.0-b19";
}
