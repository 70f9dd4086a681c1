/*
 * Draws the body of the non-prime message: a tinted lock icon, a centered explanation of up to
 * three lines, and a bold call-to-action label. The icon and the first text use the caller's
 * textColor, while the label uses a fixed color. createNoPrimeViewContent places these three
 * elements inside a centered, padded Column.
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

class NoPrimeViewColumnContent(private val textColor : Color) {
      @Composable
      fun invoke(scope: ColumnScope) {
          // The lock icon is 30dp, smaller than the 40dp plus icon of the empty-list view. It has
          // a null content description, so it is treated as decorative.
          Image(
              provider = ImageProvider(R.drawable.ic_lock),
              contentDescription = null,
              modifier = androidx.glance.GlanceModifier
                  .size(30.dp)
                  .padding(bottom = 12.dp),
              colorFilter = ColorFilter.tint(ColorProvider(textColor))
          )

          // Widget Text
          Text(
              text = "Widgets are only available to Prime members",
              style = TextStyle(
                  color = ColorProvider(textColor),
                  fontSize = 16.sp,
                  fontWeight = FontWeight.Medium,
                  textAlign = TextAlign.Center
              ), maxLines = 3
          )


          // The label is plain text with a hard-coded color, so it looks the same whatever
          // textColor is passed in.
          Text(
              text = "Get Prime",
              modifier = androidx.glance.GlanceModifier
                  .padding(bottom = 12.dp),
              style = TextStyle(
                  color = ColorProvider(Color(0xFF39A1E2)),
                  fontSize = 16.sp,
                  fontWeight = FontWeight.Bold,
                  textAlign = TextAlign.Center
              ), maxLines = 2
          )
      }

}
