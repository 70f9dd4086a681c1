package app.alvadex.mood.tracker.journal.selfcare.widgets.services;

import android.content.Context;

/**
 * Holds the application context for code that runs without one of its own.
 */
public final class ContextHolder {
    private static Context applicationContext;

    private ContextHolder() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
