/*
 * Draws a colored pill with rounded corners. It holds a white disc showing a number and a bold
 * white label taken from a string resource. The number is drawn in the pill's own color, so one
 * color argument styles both the pill and the count. EditTextChip only forwards its arguments
 * under other parameter names.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Spacing

@Composable
fun healthCheckBadge(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    backgroundColor: Color,
    count: Int,
) {
    // Clip comes before background so the fill follows the rounded corners. fillMaxHeight lets the
    // pill take whatever height the caller's modifier allows.
    Row(
        modifier = modifier.fillMaxHeight()
            .clip(RoundedCornerShape(Spacing.spacing10))
            .background(backgroundColor),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Padding is applied before size, so the start, top and bottom padding sits outside the
        // 20dp disc and sets its gap to the pill's edges. Clip and background then make the disc
        // white and round.
        Box(
            modifier = Modifier
                .padding(start = Spacing.spacing16, top = Spacing.spacing8, bottom = Spacing.spacing8)
                .size(20.dp)
                .clip(CircleShape)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // A lineHeight of 20sp sizes the single line of digits to the disc's 20dp height, and
            // contentAlignment centres it.
            Text(
                text = count.toString(),
                style = TextStyle(
                    color = backgroundColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                ),
            )
        }

        // The label has start padding but no end padding, so the text ends at the pill's right
        // edge.
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(start = Spacing.spacing16),
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp
            )
        )
    }
}

@Composable
fun EditTextChip(modifier: Modifier = Modifier, @StringRes label: Int, fillColor: Color, count: Int) =
    healthCheckBadge(modifier = modifier, textRes = label, backgroundColor = fillColor, count = count)
