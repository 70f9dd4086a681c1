/*
 * Renders a habit's description as one line of 12 sp text in the given color at 70% opacity, and
 * opens the given activity intent when tapped.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

class HabitTimeWidget(
    private val description: String,
    private val textColor: Color,
    private val openIntent: Intent
) {

    @Composable
    fun invoke() {
        Text(
            text = description,
            modifier = GlanceModifier
                .padding(start = 80.dp, end = 56.dp)
                .clickable(actionStartActivity(openIntent)),
            style = TextStyle(
                color = ColorProvider(textColor.copy(alpha = 0.7f)),
                fontSize = 12.sp,
                fontWeight = androidx.glance.text.FontWeight.Normal
            ),
            maxLines = 1
        )
    }
}
