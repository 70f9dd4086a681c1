/*
 * Sets up process-wide state once, before any activity runs: it starts Flutter initialization,
 * plants a debug Timber tree, builds the shared AppPlugin that MainActivity adds to its Flutter
 * engine, and schedules widget updates.
 */
package app.alvadex.mood.tracker.journal.selfcare

import android.app.Activity
import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences
import app.alvadex.mood.tracker.journal.selfcare.utils.AppPlugin
import app.alvadex.mood.tracker.journal.selfcare.widgets.WidgetScheduler
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.ContextHolder

import com.google.gson.Gson

import io.flutter.view.FlutterMain

import timber.log.Timber

class AlvadexApp : MultiDexApplication() {
    lateinit var appPlugin: AppPlugin
    private lateinit var widgetScheduler: WidgetScheduler
    var currentActivity: Activity? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        FlutterMain.startInitialization(this)
        Timber.plant(Timber.DebugTree())
        appPlugin = AppPlugin()
        widgetScheduler = WidgetScheduler(this, WidgetPreferences(this, Gson()))
        ContextHolder.setApplicationContext(this.applicationContext)
        // A scheduling failure is swallowed so it cannot crash app startup.
        try {
            widgetScheduler.scheduleWidgetUpdate()
        } catch (e: Exception) {
            // Error in scheduling widget update
        }
    }
}
