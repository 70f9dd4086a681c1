/*
 * Wraps the widget's HabitListView so it can be called as a composable content block.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable

class ProvideGlanceContent(
    private val widget: HabitListGlanceWidget
) {

    @Composable
    fun invoke() {
        widget.HabitListView()
    }
}
