package com.teldavex.vanclientv1;

/**
 * The build's constants (what the Android Gradle plugin would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.teldavex.vanclientv1";
    public static final int VERSION_CODE = 158;
    public static final String VERSION_NAME = "3.0.9";
    public static final int apiClient = 1;
    public static final int apiKeyIndex = 1;
    public static final int carrierId = 1;
}
