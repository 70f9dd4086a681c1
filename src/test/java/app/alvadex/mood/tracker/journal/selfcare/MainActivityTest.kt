/*
 * Tests MainActivity through its engine's executor. launch builds the activity from a VIEW intent
 * with an optional link, and dart returns the executor. On that executor, send acts as a call from
 * Dart, and receivedCalls lists the calls made toward Dart as "channel method argument" strings.
 * The cases expect nothing to reach Dart before initialize. After it, launch links and extras are
 * forwarded, and later intents are forwarded as they arrive.
 */
package app.alvadex.mood.tracker.journal.selfcare

import android.content.Intent
import android.net.Uri
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Jobs 2 to 4: MainActivity's engine, its deep links and the channel to Dart. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val channel = "com.alvadex.app/app"

    /**
     * A passed-in intent is changed in place: its action, data and target class are overwritten,
     * while its extras and flags stay.
     */
    private fun launch(url: String? = null, intent: Intent = Intent()): ActivityController<MainActivity> {
        // A null url sets no data, so the intent carries only its extras.
        intent.setAction(Intent.ACTION_VIEW).setData(url?.let(Uri::parse))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun dart(controller: ActivityController<MainActivity>): DartExecutor =
        controller.get().flutterEngine.dartExecutor

    @Test
    fun mainScreenAttachesTheAppPluginToEngineAndActivity() {
        val controller = launch()
        val app = controller.get().application as AlvadexApp
        val answer = dart(controller).send(channel, "initialize", null)
        assertEquals(true, answer.value)
        // The plugin reads its launch extras from the activity it was attached to.
        controller.get().intent.putExtra("openPrime", true)
        // The first initialize had no link or extras and sent nothing, so this second one adds the
        // single openPrime entry.
        dart(controller).send(channel, "initialize", null)
        assertEquals(listOf("$channel openPrime true"), dart(controller).receivedCalls)
        // A call made from native code lands on the same engine, after the earlier call.
        app.appPlugin.openNewHabit()
        assertEquals("$channel openNewHabit true", dart(controller).receivedCalls.last())
    }

    @Test
    fun deepLinksAtLaunchReachDartOnceItListens() {
        // Only custom-scheme links with a known path map to calls; the https link and the trailing
        // slash yield nothing. toggle/9 and habit/7 differ only in the toggleHabit flag.
        val expected = mapOf(
            "alvadex://alvadex.com/prime" to listOf("$channel openPrime true"),
            "alvadex://alvadex.com/create" to listOf("$channel openNewHabit true"),
            "alvadex://alvadex.com/toggle/9" to listOf("$channel openHabitId {habitId=9, toggleHabit=true}"),
            "alvadex://alvadex.com/habit/7" to listOf("$channel openHabitId {habitId=7, toggleHabit=false}"),
            "https://example.org/habit/7" to emptyList(),
            "alvadex://alvadex.com/prime/" to emptyList(),
        )
        expected.forEach { (url, calls) ->
            val dart = dart(launch(url))
            assertTrue(dart.send(channel, "initialize", null).answered)
            // The url is the assertion message, so a failure names its case.
            assertEquals(url, calls, dart.receivedCalls)
        }
    }

    @Test
    fun newIntentDeliversItsLinkAndExtras() {
        val controller = launch("alvadex://alvadex.com/habit/7")
        dart(controller).send(channel, "initialize", null)
        // Dart is already initialized here, so each new intent is expected to be forwarded at
        // once. The extras intent yields two calls, openHabitId first.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alvadex://alvadex.com/toggle/9")))
        controller.newIntent(Intent().putExtra("openHabitId", 5).putExtra("openNewHabit", true))
        assertEquals(
            listOf(
                "$channel openHabitId {habitId=7, toggleHabit=false}",
                "$channel openHabitId {habitId=9, toggleHabit=true}",
                "$channel openHabitId 5",
                "$channel openNewHabit true",
            ),
            dart(controller).receivedCalls
        )
    }

    @Test
    fun initializeForwardsLaunchExtrasUnlessLaunchedFromHistory() {
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, which Android sets when a task is reopened from
        // recents, is expected to suppress forwarding even with openPrime set.
        val cases = listOf(
            Intent().putExtra("openHabitId", 5) to listOf("$channel openHabitId 5"),
            Intent().putExtra("openPrime", true) to listOf("$channel openPrime true"),
            Intent().putExtra("openNewHabit", true) to listOf("$channel openNewHabit true"),
            Intent() to emptyList(),
            Intent().putExtra("openPrime", true).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) to emptyList(),
        )
        cases.forEach { (intent, calls) ->
            val dart = dart(launch(intent = intent))
            // Nothing may reach Dart before it calls initialize.
            assertTrue(dart.receivedCalls.isEmpty())
            assertEquals(true, dart.send(channel, "initialize", null).value)
            assertEquals(calls, dart.receivedCalls)
        }
    }

    @Test
    fun updateHabitsWidgetEnqueuesTheRefreshAndOtherMethodsAreNotImplemented() {
        val app = RuntimeEnvironment.getApplication()
        // The test WorkManager runs work synchronously, so the request enqueued by
        // updateHabitsWidget is visible right after send returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val dart = dart(launch())

        val update = dart.send(channel, "updateHabitsWidget", null)
        assertTrue(update.answered && update.implemented)
        assertNull(update.value)
        val work = WorkManager.getInstance(app)
            .getWorkInfosByTag(AndroidWidgetUtils.Companion.DataSyncWorker::class.java.name).get()
        // One call enqueues exactly one sync request.
        assertEquals(1, work.size)

        // An unknown method is answered as not implemented and sends nothing back to Dart.
        val unknown = dart.send(channel, "deleteHabit", null)
        assertTrue(unknown.answered)
        assertFalse(unknown.implemented)
        assertSame(0, dart.receivedCalls.size)
    }
}
