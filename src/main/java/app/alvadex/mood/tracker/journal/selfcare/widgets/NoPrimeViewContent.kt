/*
 * Returns, rather than runs, a composable lambda that lays out the non-prime message in a
 * full-size Column, padded by 40dp and centered both ways.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding

fun createNoPrimeViewContent(textColor : Color) :@Composable () -> Unit {
    // Each call builds a new lambda that captures textColor, which is read only when the lambda is
    // composed.
    return  {
         Column(
             modifier = androidx.glance.GlanceModifier
                 .padding(40.dp)
                 .fillMaxSize(),
             verticalAlignment = Alignment.CenterVertically,
             horizontalAlignment = Alignment.CenterHorizontally,
             content = { NoPrimeViewColumnContent(textColor).invoke(this) }
         )
    }

}
