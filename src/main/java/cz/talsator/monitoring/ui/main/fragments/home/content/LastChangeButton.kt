/*
 * Draws a clickable banner row made of a caption icon, up to two lines of bold text from a string
 * resource, and a gray right caret pushed to the end edge. The whole row is clipped to rounded
 * corners, filled with PrimaryColor and passes taps to onClick. By default onClick does nothing,
 * so the row shows the ripple but triggers no action.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing24
import cz.talsator.monitoring.ui.compose.theme.spacing8

@Composable
fun LastChanceButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded corners. Swapping the order would paint square corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(spacing10))
            .background(PrimaryColor)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon gets only start and vertical padding, and its gap to the text comes from the
        // text's horizontal padding. With a 40dp icon, the row is at least 40dp plus two
        // getSpacing8 values tall.
        Image(
            painter = painterResource(id = R.drawable.ic_caption),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = spacing16,
                    top = spacing8,
                    bottom = spacing8,
                )
                .size(40.dp)
        )

        // Longer text is cut off after two lines, and since no overflow style is set, Text's
        // default clipping applies instead of an ellipsis.
        Text(
            text = stringResource(id = R.string.last_change_to_get_gift),
            modifier = Modifier.padding(horizontal = spacing16),
            maxLines = 2,
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        // The weighted spacer takes all the leftover width and pushes the caret to the end edge.
        // Modifier.weight is available here only because this runs inside the Row's scope.
        Spacer(modifier = Modifier.weight(1f))
        // Only the height is fixed, so the caret's width follows the drawable's aspect ratio. The
        // tint recolors it to caret_gray whatever its source colors are.
        Image(
            painter = painterResource(id = R.drawable.ic_caret_right),
            contentDescription = null,
            modifier = Modifier
                .padding(end = spacing16)
                .height(spacing24),
            colorFilter = ColorFilter.tint(color = colorResource(id = R.color.caret_gray))
        )
    }
}
