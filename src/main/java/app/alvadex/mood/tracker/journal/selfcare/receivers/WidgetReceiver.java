/*
 * Handles the widget update broadcast. It refreshes the habit widgets through AndroidWidgetUtils,
 * then calls WidgetScheduler.scheduleWidgetUpdate, and it ignores any other action.
 */
package app.alvadex.mood.tracker.journal.selfcare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences;
import app.alvadex.mood.tracker.journal.selfcare.widgets.WidgetScheduler;
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils;
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.ContextHolder;

import com.google.gson.Gson;

public class WidgetReceiver extends BroadcastReceiver {

    private static final String TAG = "WidgetReceiver";
    public static final String ACTION_UPDATE_WIDGETS_VALUE = "com.alvadex.app.ACTION_UPDATE_WIDGETS_VALUE";

    @Override
    public void onReceive(Context context, Intent intent) {


        // A broadcast can start the process before anything else has run, so ContextHolder is
        // filled here only while it is still null; a value already set is kept.
        if (ContextHolder.getApplicationContext() == null) {
            ContextHolder.setApplicationContext( context.getApplicationContext());
        }

      WidgetScheduler widgetScheduler = new WidgetScheduler(context,new WidgetPreferences(context,new Gson()));
        try {
            // A null action makes this String switch throw NullPointerException, which the catch
            // below logs along with any runtime failure from the update. The scheduler built above
            // sits outside the try.
            switch (intent.getAction()){
                case ACTION_UPDATE_WIDGETS_VALUE:
                    AndroidWidgetUtils.updateWidgets(context);
                    widgetScheduler.scheduleWidgetUpdate();
                    break;
            }
        } catch (RuntimeException re) {
            Log.e(TAG, "could not process intent", re);
        }
    }
}
