package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.glance.appwidget.lazy.LazyListScope
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

/**
 * [LazyListScope] builder that adds one item per habit.
 *
 * @param nativeHabits The list of habits to display.
 * @param widget The [HabitListGlanceWidget] responsible for rendering each habit.
 * @param simpleEntry The simple entry data to associate with each habit.
 */
class HabitListItemsBuilder(private val nativeHabits :List<NativeHabit>,private val widget: HabitListGlanceWidget,private val simpleEntry: SimpleEntry) :  (LazyListScope) -> Unit {
    /**
     * Items are addressed only by position, so this count must match the list that
     * HabitListItemContent indexes. Both receive the same nativeHabits.
     */
    override fun invoke(scope: LazyListScope) {
        scope.items(nativeHabits.size, itemContent = { HabitListItemContent(widget,nativeHabits,simpleEntry).invoke(this, it) })
    }
}
