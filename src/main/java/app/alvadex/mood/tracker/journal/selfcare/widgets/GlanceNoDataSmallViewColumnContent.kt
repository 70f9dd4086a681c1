/*
 * Draws the body of the empty-list widget message: a tinted plus icon above a centered prompt of
 * up to two lines. Both use the single textColor passed in. It is meant to run inside a Column,
 * and GlanceNoDataSmallViewContent supplies that Column and its centering.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import app.alvadex.mood.tracker.journal.selfcare.R

/**
 * textColor is wrapped in a new ColorProvider for each element, so the icon tint and the text
 * color always match.
 */
class GlanceNoDataSmallViewColumnContent(private val textColor : Color) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Image(
            provider = ImageProvider(R.drawable.ic_plus),
            contentDescription = null,
            modifier = androidx.glance.GlanceModifier
                .size(40.dp)
                .padding(bottom = 12.dp),
            colorFilter = ColorFilter.tint(ColorProvider(textColor))
        )

        // Widget Text
        Text(
            text = "All done, add new habit",
            style = TextStyle(
                color = ColorProvider(textColor),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ), maxLines = 2
        )
    }
}
