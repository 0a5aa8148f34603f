/*
 * Draws a full-width header bar with rounded corners in a color the caller chooses. It holds a
 * white circular badge with a number, then a bold white title read from a string resource. The bar
 * color also colors the badge's digits, so the number looks cut out of the bar. Callers pass only
 * the color, the number and the resource id.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing8

@Composable
fun SectionTitle(modifier: Modifier = Modifier, @StringRes title: Int, backgroundColor: Color, number: Int) {
    // The caller's modifier is applied first, so its padding sits outside the colored area. clip
    // precedes background so the fill stays inside the rounded corners.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(spacing10))
                .background(backgroundColor),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Padding comes before size, so the circle stays 20 dp while the padding adds space around
        // it. The bar's height is therefore at least 20 dp plus two getSpacing8 values.
        Box(
            modifier =
                Modifier
                    .padding(start = spacing16, top = spacing8, bottom = spacing8)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // number is printed as-is through toString, so it is not clamped. With three or more
            // digits the text can be cut off by the circle clip. At the default font scale the 20
            // sp lineHeight matches the 20 dp circle, so the digits center vertically.
            androidx.compose.material3.Text(
                text = number.toString(),
                style =
                    TextStyle(
                        color = backgroundColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp,
                    ),
            )
        }
        // The title has only start padding, so long text can run to the bar's end edge.
        androidx.compose.material3.Text(
            text = stringResource(title),
            modifier = Modifier.padding(start = spacing16),
            style =
                TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                ),
        )
    }
}
