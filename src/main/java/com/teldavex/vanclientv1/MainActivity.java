/*
 * Hosts the Flutter app in an Android activity, adding nothing to FlutterActivity's default
 * behaviour.
 */
package com.teldavex.vanclientv1;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {}
