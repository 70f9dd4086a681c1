/*
 * Stand-in for the Flutter engine (not served by any registry here): only the members that this
 * project calls, so that its plugin runs in a plain Android host.
 */
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    /** The real engine loads its native library and Dart assets here; this stand-in has none. */
    public static void startInitialization(Context applicationContext) {
    }
}
