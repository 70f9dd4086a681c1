package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Widget Receiver that handles system callbacks from the Android Widget system.
 */
open class HabitListWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Each receiver instance builds its own widget object for the system callbacks.
     */
    override val glanceAppWidget: GlanceAppWidget = HabitListGlanceWidget()
}
