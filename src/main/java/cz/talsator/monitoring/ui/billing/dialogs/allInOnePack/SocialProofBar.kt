/*
 * Draws a rounded, padded strip of three equal-width columns, each an icon above a bold, centred
 * caption. SocialProofBar fixes the icon and string resources and passes each pair to
 * SocialProofItem, which lays out one column; the caller's modifier sizes and places the whole
 * strip.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.backGround
import cz.talsator.monitoring.ui.compose.theme.largePadding
import cz.talsator.monitoring.ui.compose.theme.textColor

@Composable
fun SocialProofBar(
    modifier: Modifier
) {
    // Clip comes before background so the fill is cut to the 20 dp corners; padding comes last, so
    // it insets the items without shrinking the coloured area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(backGround())
            .padding(largePadding)
    ) {
        // Each item gets weight 1f, so the three split the row's width evenly whatever their
        // caption lengths.
        SocialProofItem(modifier = Modifier.weight(1f), R.drawable.rating, R.string.ratings)
        SocialProofItem(modifier = Modifier.weight(1f), R.drawable.approve, R.string.new_sale_approved_by)
        SocialProofItem(modifier = Modifier.weight(1f), R.drawable.downloads, R.string.downloads)
    }
}

@Composable
private fun SocialProofItem(
    modifier: Modifier,
    @DrawableRes icon: Int,
    @StringRes label: Int,
) {
    // fillMaxWidth fills the weighted slot so the centring works within each third.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription makes screen readers skip the icon, so only the caption is
        // announced.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
        )
        Text(
            text = stringResource(id = label),
            style = TextStyle(
                color = textColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
