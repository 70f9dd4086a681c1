/*
 * Stand-in for the Flutter engine (not served by any registry here): only the members that this
 * project calls, so that its plugin runs in a plain Android host.
 */
package io.flutter.plugin.common;

/** The link between native channels and the Dart side. */
public interface BinaryMessenger {
    void invokeMethod(String channel, MethodCall call);

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
