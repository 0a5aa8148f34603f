/*
 * Shows three payment method logos, each with a caption, side by side inside one rounded cyan
 * strip. PaymentLogos owns the strip and gives each LogoItem an equal weight, and LogoItem stacks
 * one image above its caption text.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import cz.talsator.monitoring.R
import app.theme.AccentColors
import app.theme.Spacing
import app.theme.SurfaceColors

/**
 * The modifier has no default, so every caller must pass one. It is applied outermost, before the
 * clip, background and padding.
 */
@Composable
internal fun PaymentLogos(modifier: Modifier) {
    // Padding is applied after background, so the 16-unit inset falls inside the coloured, clipped
    // area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(SurfaceColors.surfaceCyan)
            .padding(
                all = Spacing.spacing16,
            ),
    ) {
        // Modifier.weight is a RowScope extension, so it can only be built here inside the Row
        // lambda. Equal weights of 1f split the width left after padding evenly. For example,
        // 300dp of inner width gives each logo 100dp.
        LogoItem(
            Modifier.weight(1f),
            R.drawable.powered_by_google_white,
            R.string.paywall_payment_method_google_pay,
        )
        LogoItem(
            Modifier.weight(1f),
            R.drawable.visa_mc_er,
            R.string.paywall_payment_method_card,
        )
        // Third and last logo. Adding another LogoItem with weight 1f would shrink each slot to a
        // quarter.
        LogoItem(
            Modifier.weight(1f),
            R.drawable.ic_fastspring_logo,
            R.string.paywall_payment_method_fastspring,
        )
    }
}

/**
 * The modifier carries the weight from the Row, and fillMaxWidth then stretches the column across
 * that whole weighted slot so centring works within it.
 */
@Composable
private fun LogoItem(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The logo is decorative because the caption below names the method, so contentDescription
        // is null.
        Image(
            painterResource(iconRes),
            contentDescription = null,
        )
        // No maxLines is set, so a long caption wraps onto more lines and makes its column, and
        // the Row, taller.
        Text(
            text = stringResource(textRes),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
    }
}
