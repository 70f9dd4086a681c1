/*
 * Renders a habit's title as medium-weight 14 sp text in the given color, struck through when
 * isSuccessful is true, and opens the given activity intent when tapped.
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
import androidx.glance.text.TextDecoration
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

class HabitTitleWidget(
    private val textColor: Color,
    private val isSuccessful: Boolean,
    private val openIntent: Intent,
    private val title: String
) {

    @Composable
    fun invoke() {
        val textStyle = TextStyle(
            color = ColorProvider(textColor),
            fontSize = 14.sp,
            fontWeight = androidx.glance.text.FontWeight.Medium,
            textDecoration = if (isSuccessful) TextDecoration.LineThrough else TextDecoration.None
        )

        Text(
            text = title,
            modifier = GlanceModifier
                .padding(start = 80.dp, top = 8.dp, end = 56.dp)
                .clickable(actionStartActivity(openIntent)),
            style = textStyle,
            maxLines = 2
        )
    }
}
