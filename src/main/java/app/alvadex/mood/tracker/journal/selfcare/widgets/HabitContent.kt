/*
 * Emits a habit row's content as two sibling Glance columns. The first column holds, in a
 * full-width box, whatever BuildHabitContent renders from the colors, intents, habit, widget and
 * entry passed in. The second column is 80 dp tall and centers the caller-supplied title and time
 * composables vertically. The caller builds the title and time slots, so their text, style and
 * click behaviour are decided outside this class.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

class HabitContent(
    private val habitColor: Color,
    private val openIntent: Intent,
    private val nativeHabit: NativeHabit,
    private val backgroundColor: Color,
    private val toggleIntent: Intent,
    private val widget: HabitListGlanceWidget,
    private val simpleEntry: SimpleEntry,
    private val titleWidget: @Composable () -> Unit,
    private val timeWidget: @Composable () -> Unit
) {
    @Composable
    fun invoke() {
        Column(
            modifier = GlanceModifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Horizontal.Start,
            verticalAlignment = Alignment.Vertical.Top
        ) {
            Box(GlanceModifier.fillMaxWidth()) {
                // A new BuildHabitContent is built from the held values on every invoke() and
                // called at once through the trailing ().
                BuildHabitContent(
                    habitColor,
                    openIntent,
                    nativeHabit,
                    backgroundColor,
                    toggleIntent,
                    widget,
                    simpleEntry
                )()
            }
        }

        // The fixed 80 dp height with CenterVertically keeps title and time centered as a pair,
        // whether the title takes one line or two.
        Column(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(80.dp),
            horizontalAlignment = Alignment.Horizontal.Start,
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            titleWidget()
            timeWidget()
        }

    }
}
