/*
 * Builds the SimpleEntry a widget renders from the data stored in WidgetPreferences: today's
 * habits, the prime flag and a dark-mode choice. The preferences object is rebuilt with a fresh
 * Gson on every call.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets.repo

import android.content.Context
import android.content.res.Configuration

import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry
import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SimpleEntryRepo {
    fun getUpdatedData(context: Context): SimpleEntry {
        val widgetPreferences = WidgetPreferences(context, Gson())
        val nativeData = widgetPreferences.getNativeData()
        val currentDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        // Habits are keyed by the current date as yyyyMMdd in the default locale, so a day with no
        // entry gives an empty list.
        val habits = nativeData.habits[currentDate] ?: emptyList()
        // A stored darkMode always wins. Otherwise the system night-mode bit decides, and if
        // reading the configuration throws, dark mode defaults to true.
        val darkMode: Boolean = try {
            val savedDarkMode =
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            nativeData.darkMode ?: savedDarkMode
        } catch (e: Exception) {
            nativeData.darkMode ?: true
        }
        return SimpleEntry(
            habits,
            nativeData.isHasPrime,
            darkMode
        )
    }
}
