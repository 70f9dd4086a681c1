/*
 * Glance ActionCallback run on a widget click; it reads the habit id string attached under
 * habitIdKey and logs it through Timber at error level.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets.actions

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import timber.log.Timber

class OpenNewHabitAction : ActionCallback {

    companion object {
        val habitIdKey = ActionParameters.Key<String>("habitIdKey")
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // The lookup gives null when the click carried no habitIdKey, and the log line then shows
        // null.
        val habitId = parameters[habitIdKey];
        Timber.e("habitId: $habitId");
    }

}
