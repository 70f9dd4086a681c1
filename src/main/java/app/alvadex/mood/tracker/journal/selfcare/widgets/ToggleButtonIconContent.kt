/*
 * Picks one 16dp icon for a habit's toggle from flags: a check for a completed task, pause or play
 * for a timer, or a plus for an amount. Nothing is drawn when no branch matches.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import app.alvadex.mood.tracker.journal.selfcare.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.size
import androidx.glance.unit.ColorProvider

class ToggleButtonIconContent(
    private val isTask: Boolean,
    private val isSuccessful: Boolean,
    private val backgroundColor: Color,
    private val isTimer: Boolean,
    private val isTimerActive: Boolean,
    private val habitColor: Color,
    private val isAmount: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The first matching branch wins. For example, isTask=true, isSuccessful=false,
        // isAmount=true and both timer flags false gives the plus.
        when {
            // Only this check is tinted with backgroundColor. The others use habitColor.
            isTask && isSuccessful -> {
                Image(
                    provider = ImageProvider(R.drawable.ic_check),
                    contentDescription = "Completed",
                    modifier = GlanceModifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ColorProvider(backgroundColor))
                )
            }

            isTimer && isTimerActive -> {
                Image(
                    provider = ImageProvider(android.R.drawable.ic_media_pause),
                    contentDescription = "Pause Timer",
                    modifier = GlanceModifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ColorProvider(habitColor))
                )
            }

            isTimer && !isTimerActive -> {
                Image(
                    provider = ImageProvider(android.R.drawable.ic_media_play),
                    contentDescription = "Start Timer",
                    modifier = GlanceModifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ColorProvider(habitColor))
                )
            }

            // An amount habit also flagged as a timer shows play or pause instead.
            isAmount -> {
                Image(
                    provider = ImageProvider(R.drawable.ic_plus),
                    contentDescription = "Add Amount",
                    modifier = GlanceModifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ColorProvider(habitColor))
                )
            }
        }
    }
}
