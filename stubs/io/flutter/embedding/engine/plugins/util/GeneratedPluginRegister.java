/*
 * Stand-in for the Flutter engine (not served by any registry here): only the members that this
 * project calls, so that its plugin runs in a plain Android host.
 */
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    /** Adds the plugins of the Dart app's packages; the Dart app is not here, so there are none. */
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
