/*
 * Draws a tappable home-screen row with a leading icon, a bold title of up to two lines and a
 * tinted arrow at the far end. A tap anywhere on the rounded, light-backgrounded row goes through
 * a private helper that invokes the caller's callback. Neither image has a content description, so
 * accessibility services read only the title text.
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
import cz.talsator.monitoring.R
import app.theme.Spacing

@Composable
fun HomeEntryRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // clip comes before background and clickable, so both the fill and the ripple stay inside the
    // rounded corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(Spacing.spacing10))
            .background(HomeColors.primaryLight)
            .clickable {
                invokeAction(onClick)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.aa_ic_instagram),
            contentDescription = null,
            modifier = Modifier
                .padding(start = Spacing.spacing16, top = Spacing.spacing8, bottom = Spacing.spacing8)
                .size(40.dp)
        )
        Text(
            text = stringResource(
                id = R.string.home_row_entry_title
            ),
            modifier = Modifier
                .padding(horizontal = Spacing.spacing16),
            maxLines = 2,
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
        )
        // The weighted spacer takes whatever width the icon, title and arrow leave, which pushes
        // the arrow to the row's end.
        Spacer(
            modifier = Modifier
                .weight(1f)
        )
        // Only the arrow is tinted. Its height is set without a width, so the painter's aspect
        // ratio decides how wide it is.
        Image(
            painter = painterResource(id = R.drawable.aa_icn_arrow_next),
            contentDescription = null,
            colorFilter = ColorFilter.tint(colorResource(id = 2131099774)),
            modifier = Modifier
                .padding(end = Spacing.spacing16)
                .height(Spacing.spacing24)
        )
    }
}

/**
 * Runs the action once per click; with the empty default onClick, the row still reacts to touch
 * but does nothing.
 */
private fun invokeAction(action: () -> Unit) {
    action.invoke()
}
