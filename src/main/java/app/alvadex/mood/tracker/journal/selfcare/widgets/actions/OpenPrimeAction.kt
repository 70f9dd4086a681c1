/*
 * Glance ActionCallback that a widget click can target; habitIdKey names the string parameter
 * under which a habit id can be attached to the click.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets.actions

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenPrimeAction : ActionCallback {

    companion object {
        val habitIdKey = ActionParameters.Key<String>("habitIdKey")
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {

    }

}
