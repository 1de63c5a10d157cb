/*
 * Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android), which no registry serves.
 * A Flutter engine is not rebuilt here: this is a plain activity, so that the Flutter screen of
 * another version (com.teldavex.vanclientv1.MainActivity) compiles. Nothing starts it.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
