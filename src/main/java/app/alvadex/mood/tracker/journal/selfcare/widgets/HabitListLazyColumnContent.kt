/*
 * Builds the scrolling habit list: a full-size LazyColumn whose items come from a
 * HabitListItemsBuilder. The builder adds one row per habit and renders each through the widget's
 * buildHabit, so three habits give rows 0, 1 and 2.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.layout.fillMaxSize
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

class HabitListLazyColumnContent(private val nativeHabits :List<NativeHabit>,private val widget: HabitListGlanceWidget,private val simpleEntry: SimpleEntry) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LazyColumn(
            modifier = androidx.glance.GlanceModifier.fillMaxSize(),
            content = HabitListItemsBuilder(nativeHabits,widget,simpleEntry)
        )
    }

}
