/*
 * Checks what starting the application alone leaves behind: the application is the app's own
 * class, ContextHolder holds it, and one exact RTC alarm aimed at WidgetReceiver's update action
 * is already scheduled.
 */
package app.alvadex.mood.tracker.journal.selfcare

import android.app.AlarmManager
import org.robolectric.RuntimeEnvironment
import app.alvadex.mood.tracker.journal.selfcare.receivers.WidgetReceiver
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startSchedulesTheFirstWidgetRefresh() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AlvadexApp)
        assertSame(app, ContextHolder.getApplicationContext())

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC, alarm.type)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        val ahead = alarm.triggerAtMs - System.currentTimeMillis()
        assertTrue("$ahead ms ahead", ahead in 9_000..70_000)
        // The trigger must fall on second 10 of a minute: for example, 610_000 ms is 610 s, and
        // 610 % 60 is 10.
        assertEquals(10, (alarm.triggerAtMs / 1000 % 60).toInt())
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(WidgetReceiver.ACTION_UPDATE_WIDGETS_VALUE, intent.action)
        assertEquals(WidgetReceiver::class.java.name, intent.component!!.className)
    }
}
