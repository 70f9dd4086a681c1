/*
 * Stand-in for the Flutter engine (not served by any registry here): only the members that this
 * project calls, so that its plugin runs in a plain Android host.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.PluginRegistry;

public class ActivityPluginBinding {
    private final Activity activity;
    private final List<PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.add(listener);
    }

    /** Hands a new intent to the listeners until one of them handles it. */
    public boolean onNewIntent(Intent intent) {
        for (PluginRegistry.NewIntentListener listener : newIntentListeners) {
            if (listener.onNewIntent(intent)) return true;
        }
        return false;
    }
}
