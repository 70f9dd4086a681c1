/*
 * Drives one start of the app under Robolectric from the words of the "start" property and prints
 * what a user would see: the widget alarm, the launch intent, later intents and, when a habits
 * file is given, the drawn widget's texts and taps. The order is fixed: WorkManager starts first,
 * the widget is placed before MainActivity launches, and habits are stored only after Dart has
 * called initialize. After the update call it waits for the sync work, draws, fires the alarm and
 * waits again, so the printed next alarm follows that refresh.
 */
package app.alvadex.mood.tracker.journal.selfcare

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeData
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.preferences.WidgetPreferences
import app.alvadex.mood.tracker.journal.selfcare.widgets.HabitListGlanceWidget
import app.alvadex.mood.tracker.journal.selfcare.widgets.HabitListWidgetReceiver
import app.alvadex.mood.tracker.journal.selfcare.widgets.SimpleEntryStateDefinition
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The start, not a test: Robolectric is the device. It starts the app from its manifest, opens
 * MainActivity as a launcher or a link would, and does what the Dart app and the home screen do.
 * Arguments (system property "start"): up to two URLs (the launch, then a new intent), the launch
 * extras openHabitId=<n>, openPrime, openNewHabit, and a JSON file of today's habits for the widget.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceStart {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of AlarmManager, used both to read the scheduled widget alarm and to
     * fire it.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun start() {
        // Words are split on spaces and blanks are dropped, so an unset property gives a plain
        // launcher start. Any word containing :// is a URL, and the first word ending in .json is
        // the habits file.
        val args = System.getProperty("start").orEmpty().split(" ").filter { it.isNotBlank() }
        val urls = args.filter { it.contains("://") }
        val habitsFile = args.firstOrNull { it.endsWith(".json") }
        // Android creates the manifest's providers: WorkManager starts here.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // This is printed before the widget is placed, so it shows the alarm the app sets on its
        // own start.
        printAlarm("Widget alarm")
        if (habitsFile != null) placeWidget()

        val launch = if (urls.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]))
        for (arg in args) when {
            // openHabitId=7 puts the Int 7; a non-number after = throws and ends the run.
            arg.startsWith("openHabitId=") -> launch.putExtra("openHabitId", arg.substringAfter("=").toInt())
            arg == "openPrime" || arg == "openNewHabit" -> launch.putExtra(arg, true)
        }
        println("Launch: ${launch.action} ${launch.dataString ?: ""} ${launch.extras?.keySet()?.associateWith { launch.extras!!.get(it) } ?: ""}")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch.setClass(app, MainActivity::class.java)).setup()
        // The Dart app starts, listens on the channel and calls initialize.
        val dart = activity.get().flutterEngine.dartExecutor
        dart.send("com.alvadex.app/app", "initialize", null)
        // Each URL after the first reaches the running activity as a new intent, in argument
        // order.
        urls.drop(1).forEach {
            println("New intent: $it")
            activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }

        if (habitsFile != null) {
            // The anonymous TypeToken keeps the element type, so Gson builds NativeHabit objects
            // rather than maps.
            val habits: List<NativeHabit> = Gson().fromJson(File(habitsFile).readText(), object : TypeToken<List<NativeHabit>>() {}.type)
            val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            // As the Dart app stores it; Prime is not bought here.
            WidgetPreferences(app, Gson()).setNativeData(NativeData(System.currentTimeMillis().toDouble(), false, null, null, mapOf(today to habits)))
            dart.send("com.alvadex.app/app", "updateHabitsWidget", null)
            // Waits until the sync work that updateHabitsWidget enqueued has finished, so the
            // widget is drawn from the new state.
            awaitRefresh()
            showWidget()
            val alarm = alarms.peekNextScheduledAlarm()!!
            println("Firing the widget alarm")
            alarms.fireAlarm(alarm)
            shadowOf(Looper.getMainLooper()).idle()
            awaitRefresh()
            printAlarm("Next widget alarm")
        }
    }

    private fun printAlarm(label: String) {
        val alarm = alarms.peekNextScheduledAlarm() ?: return println("$label: none")
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(alarm.triggerAtMs))
        val ahead = (alarm.triggerAtMs - System.currentTimeMillis()) / 1000
        println("$label: $at (in $ahead s) ${shadowOf(alarm.operation).savedIntent.action}")
    }

    /**
     * Registers the provider, binds widget id 1 to it and sends the update broadcast a launcher
     * would. It then polls every 20 ms, idling the main looper each time, until Glance reports an
     * id for the widget.
     */
    private fun placeWidget() {
        val provider = ComponentName(app, HabitListWidgetReceiver::class.java)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        widgets.bindAppWidgetId(1, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))
        while (runBlocking { GlanceAppWidgetManager(app).getGlanceIds(HabitListGlanceWidget::class.java) }.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("Widget placed: HabitListWidgetReceiver, id 1")
    }

    private fun awaitRefresh() {
        // WorkManager tags each request with its worker's class name, so this tag finds every
        // DataSyncWorker run.
        val tag = AndroidWidgetUtils.Companion.DataSyncWorker::class.java.name
        // all() is true on an empty list, so this returns at once when no sync work was enqueued.
        while (!WorkManager.getInstance(app).getWorkInfosByTag(tag).get().all { it.state.isFinished }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun showWidget() = runBlocking {
        val widget = HabitListGlanceWidget()
        // single() throws unless exactly one Glance id exists: the one that placeWidget bound.
        val id = GlanceAppWidgetManager(app).getGlanceIds(HabitListGlanceWidget::class.java).single()
        val state = getAppWidgetState(app, SimpleEntryStateDefinition, id)
        // Composes the widget at 300 by 250 dp from its stored state and applies the RemoteViews
        // to a FrameLayout, giving real views to walk.
        val view = widget.compose(app, id, Bundle(), DpSize(300.dp, 250.dp), state).apply(app, FrameLayout(app))
        println("Widget shows:")
        show(view)
    }

    /**
     * Walks the tree depth first and prints each text. Each clickable view is clicked, and the
     * data of the activity it starts is printed, or null when none started.
     */
    private fun show(view: View) {
        if (view is TextView) println("  text: ${view.text}")
        if (view.hasOnClickListeners()) {
            view.performClick()
            println("  tap: ${shadowOf(app).nextStartedActivity?.dataString}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
