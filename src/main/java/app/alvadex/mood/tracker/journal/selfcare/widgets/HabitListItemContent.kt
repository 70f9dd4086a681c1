/*
 * Renders one lazy-list row: picks a habit by index and hands it to the widget's buildHabit
 * together with the shared entry.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import androidx.glance.appwidget.lazy.LazyItemScope
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

class HabitListItemContent(private val widget: HabitListGlanceWidget,private val nativeHabits :List<NativeHabit>,private val simpleEntry: SimpleEntry)  {
    @Composable
    fun invoke(scope: LazyItemScope, habitIndex: Int) {
        // habitIndex must lie in 0 until nativeHabits.size. HabitListItemsBuilder declares exactly
        // that many items, so the indices it passes stay in range.
        val habit = nativeHabits[habitIndex]
        widget.buildHabit(habit, simpleEntry)
    }

}
