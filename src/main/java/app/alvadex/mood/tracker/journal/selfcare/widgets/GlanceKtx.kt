/*
 * Glance modifier that rounds widget corners with the system widget radius on Android 12 and
 * later, and a fixed 16dp otherwise.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.os.Build

import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius

fun GlanceModifier.appWidgetCornerRadius(): GlanceModifier {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        cornerRadius(android.R.dimen.system_app_widget_background_radius)
    } else {
        cornerRadius(16.dp)
    }
}
