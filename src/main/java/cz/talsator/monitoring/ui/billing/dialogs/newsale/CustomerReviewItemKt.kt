/*
 * Draws one customer review as a rounded cyan card that centres a quote icon, a title, the review
 * text and the reviewer's name in a single column. All three texts are looked up from string
 * resource ids held by the CustomerReviewItem model, so the card shows only what the resources
 * contain. Spacing between rows comes from top padding on each Text rather than from the column
 * arrangement.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import app.paywall.CustomerReviewItem
import app.theme.AccentColors
import app.theme.Spacing
import app.theme.SurfaceColors

/**
 * The composable shares its name with the imported model type; the parameter's type still resolves
 * to the model, because a function name and a class name do not clash in Kotlin.
 */
@Composable
fun CustomerReviewItem(
    modifier: Modifier = Modifier,
    customerReviewItem: CustomerReviewItem,
) {
    // Modifier order matters here. The caller's modifier goes outermost, clip comes before
    // background so the cyan fill keeps the 20dp rounded corners, and padding comes last so the
    // text sits inset inside the coloured area rather than outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(SurfaceColors.surfaceCyan)
            .padding(vertical = Spacing.spacing16, horizontal = Spacing.spacing24),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The quote mark is decorative, so a null contentDescription keeps screen readers from
        // announcing it.
        Image(
            painterResource(R.drawable.ic_quote),
            contentDescription = null
        )
        // Title and name share one style (14sp SemiBold), while the review text between them is
        // smaller (12sp Medium). All three keep an 18sp line height, so multi-line text lines up.
        Text(
            text = stringResource(customerReviewItem.titleRes),
            modifier = Modifier.padding(top = Spacing.spacing8),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        )
        // The review body is the only text in the card that can run long. TextAlign.Center centres
        // each wrapped line within the full card width.
        Text(
            text = stringResource(customerReviewItem.subtitleRes),
            modifier = Modifier.padding(top = Spacing.spacing10),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        )
        // Gaps above the three texts are spacing8, spacing10 and spacing6, in that order.
        Text(
            text = stringResource(customerReviewItem.nameRes),
            modifier = Modifier.padding(top = Spacing.spacing6),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        )
    }
}
