/*
 * Tests the home-screen habit widget end to end in Robolectric. Most tests store NativeData
 * through WidgetPreferences, place the widget under a fresh id and run the refresh through the
 * test WorkManager. They then read the Glance state, compose it into real views and check texts,
 * icons, colours and tap targets. Tapped links are opened in MainActivity to see what reaches
 * Dart. The order matters: the provider is installed before each test, the widget must be placed
 * before a refresh, and draw shows whatever the last refresh wrote.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.core.CorruptionException
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.alvadex.mood.tracker.journal.selfcare.MainActivity
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeData
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry
import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences
import app.alvadex.mood.tracker.journal.selfcare.receivers.WidgetReceiver
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Jobs 5 to 9: the widget's data, refresh, alarm, drawing and state, through a placed widget. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    /**
     * Yesterday is taken as 86,400,000 ms, that is 24 hours, before now.
     */
    private val yesterday = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(System.currentTimeMillis() - 86_400_000))
    /**
     * WorkManager tags work with the worker's class name, so this tag finds every sync run.
     */
    private val syncTag = AndroidWidgetUtils.Companion.DataSyncWorker::class.java.name

    // Glance keeps each widget's DataStore for the life of the process: a new id a test.
    private val widgetId = ++lastWidgetId

    companion object {
        /**
         * This lives in the companion because JUnit builds a new instance for each test, so the
         * ids run 1, 2, 3 across tests.
         */
        var lastWidgetId = 0
    }

    private val provider = ComponentName(app, HabitListWidgetReceiver::class.java)

    @Before
    fun installWidget() {
        // Replaces WorkManager with a synchronous test instance before every test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Installed before any refresh, as in the app's manifest: Glance learns its receivers from it.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(AppWidgetProviderInfo().apply { provider = this@WidgetTest.provider })
    }

    /** Places a widget on the home screen. */
    private fun place() = shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, provider)

    /**
     * Builds a NativeHabit in the constructor's argument order. The defaults give a plain
     * untracked "Read" habit, so each case overrides only what it tests.
     */
    private fun habit(
        id: String = "h1", title: String? = "Read", type: Int = 1, tracking: Int = 2, color: String? = "FF0000",
        emoji: String? = null, duration: Int? = null, amount: Int? = null, startedAt: Int? = null,
        tracked: Int? = null, completed: Boolean = false
    ) = NativeHabit(id, title, type, tracking, null, color, emoji, duration, amount, startedAt, tracked, null, completed)

    /** Test code alone stores has_prime true. */
    private fun store(habits: List<NativeHabit>, prime: Boolean = true, dark: Boolean? = null, day: String = today) =
        WidgetPreferences(app, Gson()).setNativeData(NativeData(0.0, prime, dark, 1, mapOf(day to habits)))

    /**
     * Calls updateWidgets and polls the tag every 10 ms until all sync work is finished. It then
     * returns the state of the last WorkInfo listed.
     */
    private fun refresh(): WorkInfo.State {
        AndroidWidgetUtils.updateWidgets(app)
        val work = WorkManager.getInstance(app)
        while (true) {
            val infos = work.getWorkInfosByTag(syncTag).get()
            if (infos.all { it.state.isFinished }) return infos.last().state
            Thread.sleep(10)
        }
    }

    /**
     * getGlanceIdBy maps this test's AppWidget id to Glance's id, whose state is then read.
     */
    private fun state(): SimpleEntry = runBlocking {
        getAppWidgetState(app, SimpleEntryStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(widgetId))
    }

    /**
     * Composes the widget from its current state at 300 by 400 dp and applies the RemoteViews to a
     * FrameLayout, so ordinary Android views can be inspected.
     */
    private fun draw(): View = runBlocking {
        val id = GlanceAppWidgetManager(app).getGlanceIdBy(widgetId)
        HabitListGlanceWidget().compose(app, id, Bundle(), DpSize(300.dp, 400.dp), state())
            .apply(app, FrameLayout(app))
    }

    /**
     * Flattens the tree in preorder: a view first, then each child's subtree from left to right.
     * texts, icons and links, and the indices the tests use, rely on this order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun icons(view: View) = views(view).filterIsInstance<ImageView>().mapNotNull { it.contentDescription?.toString() }

    /**
     * Clicks every clickable view and records the data of the activity each click started.
     * distinct() folds repeats and keeps the order in which they were first seen.
     */
    private fun links(view: View) = views(view).filter { it.hasOnClickListeners() }.map {
        it.performClick()
        shadowOf(app).nextStartedActivity.dataString
    }.distinct()

    /** Opens a tapped link as Android does: the activity that resolves it, with what it sent to Dart. */
    private fun open(link: String): List<String> {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
        // Checks that the manifest resolves the link to MainActivity before launching it.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val dart = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().flutterEngine.dartExecutor
        dart.send("com.alvadex.app/app", "initialize", null)
        return dart.receivedCalls
    }

    /** A view that shows these texts, with one tap target that sends this call to Dart. */
    private fun assertWholeWidgetOpens(texts: List<String>, link: String, dartCall: String) {
        val widget = draw()
        assertEquals(texts, texts(widget))
        assertEquals(listOf(link), links(widget))
        assertEquals(listOf(dartCall), open(link))
    }

    @Test
    fun preferencesShareNativeDataWithDart() {
        val preferences = WidgetPreferences(app, Gson())
        // Nothing is stored yet, so nativeData is null.
        assertNull(preferences.nativeData)
        // Writes raw JSON under the file and "flutter."-prefixed key that Flutter's
        // shared_preferences plugin uses, so the read below parses what Dart wrote. The JSON has
        // no has_prime, and the read is expected to give false.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString(
            "flutter._KEY_HABITS",
            """{"timestamp":1.5,"is_dark_mode":true,"habits":{"$today":[{"habit_id":"a","title":"Run","tracking":3,"amount":5,"tracked_value":2,"is_completed":true}]}}"""
        ).commit()
        val data = preferences.nativeData
        assertFalse(data.isHasPrime)
        assertEquals(true, data.darkMode)
        val run = data.habits[today]!!.single()
        // Snake-case JSON names map to habitId, trackedValue and completed.
        assertEquals(listOf("a", "Run", 3, 5, 2, true), listOf(run.habitId, run.title, run.tracking, run.amount, run.trackedValue, run.completed))
        // store writes to the same preference, so the next read returns the new data, with prime
        // true.
        store(listOf(habit()), dark = false)
        assertEquals("h1", preferences.nativeData.habits[today]!!.single().habitId)
        assertEquals(true, preferences.nativeData.isHasPrime)
    }

    @Test
    fun refreshGivesThePlacedWidgetTodaysEntryWithDarkModeStoredOrFromTheSystem() {
        place()
        // Both today and yesterday are stored; only today's habit h1 may reach the widget state.
        WidgetPreferences(app, Gson()).setNativeData(NativeData(0.0, true, null, 1,
            mapOf(today to listOf(habit()), yesterday to listOf(habit(id = "old")))))
        assertEquals(WorkInfo.State.SUCCEEDED, refresh())
        // The expected habits are taken from the state itself, so this effectively checks the two
        // flags: prime true, and dark mode false when nothing is stored and the system is in day
        // mode.
        assertEquals(SimpleEntry(state().habits, true, false), state())
        assertEquals(listOf("h1"), state().habits.map { it.habitId })
        // TextView 1 is the first row's title, after the badge text; its colour is compared again
        // after the switch to night.
        assertEquals(0xFF04080A.toInt(), views(draw()).filterIsInstance<TextView>()[1].currentTextColor)
        // The state must also be written to the file that SimpleEntryStateDefinition names for
        // this widget.
        assertTrue(SimpleEntryStateDefinition.getLocation(app, "appWidget-$widgetId").readText().contains("\"h1\""))

        // In night mode, with no stored preference, the refresh picks up the system setting; the
        // stored dark=false below then overrides it.
        RuntimeEnvironment.setQualifiers("+night")
        refresh()
        assertEquals(true, state().isDarkMode)
        assertEquals(0xFFFFFFFF.toInt(), views(draw()).filterIsInstance<TextView>()[1].currentTextColor)
        store(listOf(habit()), dark = false)
        refresh()
        assertEquals(false, state().isDarkMode)
    }

    @Test
    fun withNothingStoredTheRefreshFailsAndTheDefaultViewStays() {
        place()
        // With nothing stored, the worker fails and the widget keeps its default content.
        assertEquals(WorkInfo.State.FAILED, refresh())
        assertEquals(listOf("All done, add new habit"), texts(draw()))
    }

    @Test
    fun alarmRefreshesAndSetsTheNextOneOtherActionsDoNothing() {
        val manager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(manager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        val receiver = ComponentName(app, WidgetReceiver::class.java)
        // An unknown action and an intent with no action must neither add an alarm nor enqueue
        // work, and exactly one log entry is expected under the receiver's tag.
        app.sendBroadcast(Intent("other").setComponent(receiver))
        app.sendBroadcast(Intent().setComponent(receiver))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(alarm), alarms.scheduledAlarms)
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(syncTag).get().isEmpty())
        assertEquals("could not process intent", ShadowLog.getLogsForTag("WidgetReceiver").single().msg)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(syncTag).get().isNotEmpty())
        // After the alarm fires, exactly one alarm must remain, for the update action and in the
        // future.
        val next = alarms.scheduledAlarms.single()
        assertEquals(WidgetReceiver.ACTION_UPDATE_WIDGETS_VALUE, shadowOf(next.operation).savedIntent.action)
        assertTrue(next.triggerAtMs > System.currentTimeMillis())
    }

    @Test
    fun withoutPrimeTheWidgetShowsTheLockView() {
        place()
        store(listOf(habit()), prime = false)
        refresh()
        // The lock view is expected to be one tap target that leads to openPrime.
        assertWholeWidgetOpens(listOf("Widgets are only available to Prime members", "Get Prime"),
            "alvadex://alvadex.com/prime", "com.alvadex.app/app openPrime true")
    }

    @Test
    fun withNoHabitsTodayTheWidgetOffersANewOne() {
        place()
        store(listOf(habit()), day = yesterday)
        refresh()
        assertWholeWidgetOpens(listOf("All done, add new habit"),
            "alvadex://alvadex.com/create", "com.alvadex.app/app openNewHabit true")
    }

    @Test
    fun upToThreeRowsAreDrawnAndTheRestCounted() {
        place()
        // Three habits fit; H is the initial of each "Habit n" title, since they have no emoji.
        store((1..3).map { habit(id = "h$it", title = "Habit $it") })
        refresh()
        val three = draw()
        // Each row yields three texts: badge, title, then status.
        assertEquals((1..3).flatMap { listOf("H", "Habit $it", "Not completed") }, texts(three))
        // Each row has two targets, the badge opening the habit and the toggle, as habit/<id> then
        // toggle/<id>.
        assertEquals((1..3).flatMap { listOf("alvadex://alvadex.com/habit/h$it", "alvadex://alvadex.com/toggle/h$it") }, links(three))
        assertEquals(listOf("com.alvadex.app/app openHabitId {habitId=h2, toggleHabit=true}"), open("alvadex://alvadex.com/toggle/h2"))
        assertEquals(listOf("com.alvadex.app/app openHabitId {habitId=h3, toggleHabit=false}"), open("alvadex://alvadex.com/habit/h3"))

        store((1..5).map { habit(id = "h$it", title = "Habit $it") })
        refresh()
        // With five habits, three rows are drawn and 5 - 3 = 2 gives the "+2 more" line.
        assertEquals((1..3).flatMap { listOf("H", "Habit $it", "Not completed") } + "+2 more", texts(draw()))
    }

    @Test
    fun eachKindOfHabitShowsItsStatusAndToggle() {
        place()
        // Each case reads the first row's status text and every icon description. For example,
        // amount 5 with 2 tracked shows 2/5 times, and amount 1 with none tracked shows the
        // singular 0/1 time. A duration of 600 s with 90 s tracked shows 01:30/10:00, and any
        // startedAt turns that into Timer ongoing with the pause icon.
        val cases = listOf(
            habit() to listOf("Not completed"),
            habit(completed = true) to listOf("Completed", "Completed"),
            habit(type = 2) to listOf("Stay Strong"),
            habit(type = 2, completed = true) to listOf("Unsuccessful", "Completed"),
            habit(tracking = 3, amount = 1) to listOf("0/1 time", "Add Amount"),
            habit(tracking = 3, amount = 5, tracked = 2) to listOf("2/5 times", "Add Amount"),
            habit(tracking = 1, duration = 600, tracked = 90) to listOf("01:30/10:00", "Start Timer"),
            habit(tracking = 1, duration = 600, tracked = 90, startedAt = 1700000000) to listOf("Timer ongoing", "Pause Timer"),
        )
        cases.forEach { (habit, expected) ->
            store(listOf(habit))
            refresh()
            val widget = draw()
            // Index 2 is the first row's status text; the icons follow in drawing order.
            assertEquals(expected, listOf(texts(widget)[2]) + icons(widget))
        }
    }

    @Test
    fun badgesShowEmojiOrInitialInTheHabitColourAndCompletedTitlesAreStruckThrough() {
        place()
        // The second habit has no colour and the third has an unparsable one; both are expected to
        // get the same fallback badge colour. The null title gives the initial H.
        store(listOf(
            habit(emoji = "\uD83C\uDFC3", color = "4CAF50", completed = true),
            habit(title = "Walk", color = null),
            habit(title = null, color = "not a colour"),
        ))
        refresh()
        val texts = views(draw()).filterIsInstance<TextView>()
        // Every third TextView is a status, so dropping indices where i % 3 == 2 leaves badge and
        // title pairs.
        assertEquals(listOf("\uD83C\uDFC3", "Read", "W", "Walk", "H", "H"), texts.filterIndexed { i, _ -> i % 3 != 2 }.map { it.text.toString() })
        // Badges are the TextViews at 0, 3 and 6; each colour is read from the badge's parent
        // background.
        val badgeColours = listOf(0, 3, 6).map { ((texts[it].parent as View).background as ColorDrawable).color }
        assertEquals(listOf(0xFF4CAF50, 0xFF39A1E2, 0xFF39A1E2).map { it.toInt() }, badgeColours)
        // Only the completed first habit's title carries a strikethrough span.
        val struck = listOf(1, 4).map { (texts[it].text as Spanned).getSpans(0, 1, StrikethroughSpan::class.java).isNotEmpty() }
        assertEquals(listOf(true, false), struck)
    }

    @Test
    fun secondsAreFormattedPaddedOrWithSymbols() {
        val widget = HabitListGlanceWidget()
        // 3725 s is 1 h, 2 m (120 s) and 5 s; with zero hours, 125 s gives just 02:05.
        assertEquals("01:02:05", widget.getTimeFromSeconds(3725, false))
        assertEquals("02:05", widget.getTimeFromSeconds(125, false))
        assertEquals("10:00:00", widget.getTimeFromSeconds(36000, false))
        assertEquals("1 h 2 m 5 s", widget.getTimeFromSeconds(3725, true))
        assertEquals("2 m 5 s", widget.getTimeFromSeconds(125, true))
    }

    @Test
    fun unreadableStateIsReportedAsCorruption() {
        val serializer = SimpleEntryStateDefinition.SimpleEntryStateSerializer
        // Truncated JSON, and an array where an object is expected, must both raise
        // CorruptionException.
        for (bad in listOf("{\"habits\": [", "[1, 2]")) {
            try {
                runBlocking { serializer.readFrom(bad.byteInputStream()) }
                fail(bad)
            } catch (expected: CorruptionException) {
            }
        }
        val entry = SimpleEntry(listOf(habit()), false, true)
        val out = java.io.ByteArrayOutputStream()
        runBlocking { serializer.writeTo(entry, out) }
        // A round trip through writeTo and readFrom keeps isPrime false.
        assertEquals(false, runBlocking { serializer.readFrom(out.toByteArray().inputStream()) }.isPrime)
    }
}
