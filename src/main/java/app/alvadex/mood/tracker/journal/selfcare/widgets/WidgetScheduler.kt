/*
 * Schedules one exact broadcast to WidgetReceiver, carrying the widget-update action, at ten
 * seconds past the next minute. scheduleWidgetUpdate works out the wall-clock target and builds
 * the PendingIntent. schedule turns down targets already in the past and hands the rest to the
 * AlarmManager fetched when the object is built.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences
import app.alvadex.mood.tracker.journal.selfcare.receivers.WidgetReceiver

import org.joda.time.LocalDateTime

class WidgetScheduler(
    private val context: Context, private val widgetPrefs : WidgetPreferences
) {
    private val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun scheduleWidgetUpdate(){
        val dt = LocalDateTime.now()
        // Example: at 14:03:42.500 this gives 14:04:10.000, and at 14:03:05 it also skips to
        // 14:04:10, so the target is always later than now.
        val nextUpdateTime = dt.withSecondOfMinute(10)
            .withMillisOfSecond(0)
            .plusMinutes(1)
            .toDateTime().millis
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the alarm instead of adding another.
        val pendingIntent : PendingIntent = PendingIntent.getBroadcast(
            context,0,
            Intent(context,WidgetReceiver::class.java).apply{
                action = WidgetReceiver.ACTION_UPDATE_WIDGETS_VALUE
                              },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        schedule(nextUpdateTime,pendingIntent, AlarmManager.RTC)
    }

    private fun schedule(timestamp: Long,pendingIntent: PendingIntent, alarmType:Int):Boolean{
        if (timestamp<System.currentTimeMillis()){
            return false
        }

        manager.setExactAndAllowWhileIdle(alarmType,timestamp,pendingIntent)
        return true

    }

}
