/*
 * Draws one habit for a Glance widget as two Rows emitted straight into the caller's layout. The
 * first holds a tile with the habit's emoji or initial, and tapping it launches openIntent. The
 * second holds a right-aligned circular toggle that launches toggleIntent and draws the widget's
 * ToggleButton over a fill showing completion.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry

/**
 * Implements a composable function type, so an instance can be passed as content. All inputs are
 * fixed at construction, so changed habit state needs a new instance.
 */
class BuildHabitContent(
    private val habitColor: Color,
    private val openIntent: Intent,
    private val nativeHabit: NativeHabit,
    private val backgroundColor: Color,
    private val toggleIntent: Intent,
    private val widget: HabitListGlanceWidget,
    private val simpleEntry: SimpleEntry
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = GlanceModifier
                .padding(16.dp, 16.dp, 16.dp, 8.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text is drawn in backgroundColor on a habitColor fill.
            Column(
                modifier = GlanceModifier
                    .size(56.dp)
                    .background(habitColor, habitColor)
                    .cornerRadius(30.dp)
                    .clickable(actionStartActivity(openIntent)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Falls back to the first letter of the title, then to "H"
                val emoji = nativeHabit.emoji ?: nativeHabit.title?.take(1) ?: "H"
                // An emoji renders at 24sp and the fallback letter at 26sp. For example, no emoji
                // and the title "Read" shows "R" at 26sp.
                Text(
                    text = emoji,
                    style = TextStyle(
                        color = ColorProvider(backgroundColor),
                        fontSize = (if (nativeHabit.emoji != null) 24 else 26).sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

        // This is a separate Row, so where the toggle sits relative to the tile depends on the
        // caller's container.
        Row(
            modifier = GlanceModifier
                .height(80.dp)
                .padding(16.dp, 16.dp, 16.dp, 8.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 1.5dp padding inside the 32dp circle leaves exactly 29dp, so the inner circle shows
            // a 1.5dp habitColor ring.
            Box(
                modifier = GlanceModifier
                    .background(habitColor, habitColor)
                    .size(32.dp)
                    .cornerRadius(30.dp)
                    .padding(1.5.dp)
                    .clickable(actionStartActivity(toggleIntent)),
                contentAlignment = Alignment.Center
            ) {
                // Only a completed value of exactly true fills it with habitColor. False and null
                // both give backgroundColor, which looks hollow.
                Box(
                    modifier = GlanceModifier
                        .background(
                            if (nativeHabit.completed == true) habitColor else backgroundColor,
                            if (nativeHabit.completed == true) habitColor else backgroundColor
                        )
                        .size(29.dp)
                        .cornerRadius(28.dp)
                ) { }

                // It comes after the inner circle in the Box, so it is drawn on top of it.
                widget.ToggleButton(nativeHabit, simpleEntry, habitColor)
            }
        }
    }
}
