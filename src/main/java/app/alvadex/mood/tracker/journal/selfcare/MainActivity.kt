package app.alvadex.mood.tracker.journal.selfcare

import android.content.Intent

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val app = application as AlvadexApp
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine)

        flutterEngine.plugins.add(app.appPlugin)
        // Substring test, so the host may appear anywhere in the URI.
        intent.data?.let { uri ->
            if (uri.toString().contains("alvadex.com")) {
                // Dart is not listening yet: the plugin opens the link when Dart calls initialize.
                app.appPlugin.setLaunchLink { handleUrl(app, uri.toString()) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val app = application as AlvadexApp
        intent.data?.let { uri ->
            if (uri.toString().contains("alvadex.com")) {
                handleUrl(app, uri.toString())
            }
        }
    }

    fun handleUrl(application: AlvadexApp, url: String) {
        // Exact matches, so a query string or trailing slash falls through to the later checks.
        if (url == "alvadex://alvadex.com/prime") {
            application.appPlugin.openPrime()
        } else if (url == "alvadex://alvadex.com/create") {
            application.appPlugin.openNewHabit()
        } else if (url.contains("toggle")) {
            // Handle habit toggle
            val habitId = url.split("/").getOrNull(4) // id is the path segment after the action
            habitId?.let {
                application.appPlugin.openHabitId(it, true)
            }
        } else if (url.contains("habit")) {
            // Handle habit detail view
            val habitId = url.split("/").getOrNull(4) // id is the path segment after the action
            habitId?.let {
                application.appPlugin.openHabitId(it, false)
            }
        }
    }
}
