/*
 * Chooses the widget body from the habit list and the entry's prime flag.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

class HabitListViewContent(private val habits : List<NativeHabit> ,private val widget: HabitListGlanceWidget,private val simpleEntry: SimpleEntry) :  @Composable  () -> Unit {
    @Composable
    override fun invoke() {
        if (habits.isEmpty()) {
            widget.GlanceNoDataSmallView(simpleEntry)
        } else {
            widget.HabitListView(simpleEntry,habits)
        }

        // This check runs after either branch rather than instead of it. With no habits and
        // isPrime false, both the empty view and NoPrimeView are emitted.
        if(!simpleEntry.isPrime)
            widget.NoPrimeView(simpleEntry)
    }

}
