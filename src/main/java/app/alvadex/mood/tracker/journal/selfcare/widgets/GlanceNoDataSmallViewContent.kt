/*
 * Wraps the empty-list message in a Column that fills the widget, is padded by 16dp and centers
 * its children both ways, and passes textColor through to GlanceNoDataSmallViewColumnContent.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding

class GlanceNoDataSmallViewContent(private val textColor : Color) :@Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = androidx.glance.GlanceModifier
                .padding(16.dp)
                .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = { GlanceNoDataSmallViewColumnContent(textColor).invoke(this) }
        )
    }

}
