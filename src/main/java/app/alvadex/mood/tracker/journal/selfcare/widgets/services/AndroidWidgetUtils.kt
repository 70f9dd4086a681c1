/*
 * Refreshes every placed HabitListGlanceWidget in the background. updateWidgets enqueues a
 * one-time WorkManager job running DataSyncWorker, which writes a newly built SimpleEntry into
 * each widget's Glance state and then asks Glance to redraw all instances. Because the state is
 * written for each id before updateAll runs, the redraw sees the new data.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets.services

import android.content.Context

import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.updateAll
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import app.alvadex.mood.tracker.journal.selfcare.widgets.HabitListGlanceWidget
import app.alvadex.mood.tracker.journal.selfcare.widgets.SimpleEntryStateDefinition
import app.alvadex.mood.tracker.journal.selfcare.widgets.repo.SimpleEntryRepo

class AndroidWidgetUtils {

    private val TAG = "AndroidWidgetPlugin"

    companion object {
        /**
         * JvmStatic lets Java code call this as a plain static method.
         */
        @JvmStatic
        fun updateWidgets(context: Context) {
            val workManager = WorkManager.getInstance(context)
            // Each call enqueues a new unnamed request with no constraints, so repeated calls can
            // queue several refreshes.
            val refreshWorkRequest =
                OneTimeWorkRequest.from(DataSyncWorker::class.java)
            workManager.enqueue(refreshWorkRequest)
        }

        class DataSyncWorker(val context: Context, val params: WorkerParameters) :
            CoroutineWorker(context, params) {

            override suspend fun doWork(): Result {
                val widgetManager = GlanceAppWidgetManager(context)
                val widget = HabitListGlanceWidget()

                // Only ids of instances of this widget class are listed; with none placed, the
                // loop is skipped and updateAll still runs.
                widgetManager.getGlanceIds(widget::class.java)
                    .forEach { glanceId ->
                        updateAppWidgetState(
                            applicationContext,
                            SimpleEntryStateDefinition,
                            glanceId
                        ) {
                            // The lambda's result replaces the stored state, and the preferences
                            // are read again for every widget.
                            SimpleEntryRepo.getUpdatedData(context)
                        }
                    }
                widget.updateAll(context)
                // Success is returned once all updates finish; nothing here asks for a retry.
                return Result.success()
            }
        }
    }
}
