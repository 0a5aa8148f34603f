/*
 * Draws a three-step vertical timeline inside a full-width ConstraintLayout padded at the top,
 * with an icon, a bold title and a smaller body text for each step. Each step hangs from the one
 * above, because the next icon's top is tied to the previous body's bottom. Every icon is centred
 * on the first icon's column, and titles and bodies start just after their icon. Two thin dividers
 * on that column form the connecting line, and the two text styles at the end of the file style
 * every title and body.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import app.theme.AccentColors
import app.theme.Spacing
import app.theme.SurfaceColors

@Composable
fun HowFreeTrialWorksInfo () {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth().padding(top = Spacing.spacing24)
    ) {
        // All eleven references are created up front, so a constraint can point at a composable
        // declared further down, as divider1 does with icon3.
        val (icon1, icon2, icon3, title1, body1, title2, body2, title3, body3, divider1, divider2) = createRefs()

        // Timeline line running from the top down to the last icon
        Divider(color = SurfaceColors.surfaceTeal,
            modifier = Modifier
                .size(4.dp)
                .constrainAs(divider1) {
                    top.linkTo(parent.top)
                    // The bottom edge is tied to a spot Spacing.spacing8 past icon3's bottom, so
                    // it depends on where the last step lands.
                    bottom.linkTo(icon3.bottom, margin = Spacing.spacing8)
                    // This sits on icon1's column, which icon2 and icon3 share, and it is declared
                    // before them, so the icons are drawn on top where they overlap it.
                    centerHorizontallyTo(icon1)
                    width = Dimension.fillToConstraints
                }
        )

        Image(
            painter = painterResource(id = R.drawable.ic_trial_start),
            contentDescription = null,
            modifier = Modifier.constrainAs(icon1) {
                top.linkTo(parent.top)
                // Only icon1 is anchored horizontally to the parent, and every other element's
                // horizontal position is derived from it.
                start.linkTo(parent.start, margin = Spacing.spacing24)
            },
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_renew_content),
            modifier = Modifier.constrainAs(title1) {
                start.linkTo(icon1.end, margin = Spacing.spacing8)
                // The title is centred on the icon, so a title taller than the icon spreads evenly
                // above and below it.
                centerVerticallyTo(icon1)
            },
            style = titleTextStyle
        )

        Text(
            text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_renew_content),
            modifier = Modifier.constrainAs(body1) {
                start.linkTo(title1.start)
                top.linkTo(title1.bottom, margin = Spacing.spacing4)
            },
            style = bodyTextStyle
        )

        Image(
            painter = painterResource(id = R.drawable.notification),
            contentDescription = null,
            modifier = Modifier.constrainAs(icon2) {
                // Vertical spacing follows the text. If body1 wraps to three lines at the body
                // style's 18sp line height, it is 54sp tall, and icon2 starts that much plus
                // Spacing.spacing24 below title1's bottom.
                top.linkTo(body1.bottom, margin = Spacing.spacing24)
                centerHorizontallyTo(icon1)
            },
            contentScale = ContentScale.Fit
        )

        Text(
                text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_countdown_title),
                modifier = Modifier.constrainAs(title2) {
                    start.linkTo(icon2.end, margin = Spacing.spacing8)
                    centerVerticallyTo(icon2)
                },
                style = titleTextStyle
            )

        Text(
            text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_countdown_desc),
            modifier = Modifier.constrainAs(body2) {
                // Each body aligns to its own title, and each title to its own icon's end, so
                // icons of different widths shift each step's text column.
                start.linkTo(title2.start)
                top.linkTo(title2.bottom, margin = Spacing.spacing4)
            },
            style = bodyTextStyle
        )

        Divider(color = Color(0xFFF1BD1F),
            modifier = Modifier
                .size(4.dp)
                .constrainAs(divider2) {
                    // This starts Spacing.spacing8 below icon3's top, and because it is declared
                    // before icon3, the icon covers the part they share.
                    top.linkTo(icon3.top, margin = Spacing.spacing8)
                    centerHorizontallyTo(icon1)
                }
                .height(Spacing.spacing32)
                .clip(RoundedCornerShape(20.dp))
        )
        Image(
            painter = painterResource(id = R.drawable.banknote),
            contentDescription = null,
            modifier = Modifier.constrainAs(icon3) {
                // This is the same chaining as icon2, so the last step's position also grows with
                // the lines in body2.
                top.linkTo(body2.bottom, margin = Spacing.spacing24)
                centerHorizontallyTo(icon1)
            },
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_period_end_title),
            modifier = Modifier.constrainAs(title3) {
                start.linkTo(icon3.end, margin = Spacing.spacing8)
                centerVerticallyTo(icon3)
            },
            style = titleTextStyle
        )

        Text(
            text = stringResource(R.string.dialog_new_sale_subscription_dev_packages_trial_period_end_desc),
            modifier = Modifier.constrainAs(body3) {
                start.linkTo(title3.start)
                top.linkTo(title3.bottom, margin = Spacing.spacing4)
            },
            style = bodyTextStyle
        )

    }
}

/**
 * All three titles use this style. It shares the teal colour and 18sp line height of bodyTextStyle
 * but is 14sp and bold.
 */
val titleTextStyle = TextStyle(
    color = AccentColors.accentTeal,
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    lineHeight = 18.sp
)

/**
 * All three bodies use this style, and each wrapped line adds 18sp to the height of its step,
 * which pushes the next icon down.
 */
val bodyTextStyle = TextStyle(
    color = AccentColors.accentTeal,
    fontSize = 12.sp,
    lineHeight = 18.sp
)
