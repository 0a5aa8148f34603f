/*
 * Renders one health-check issue as a rounded card. The card holds an icon with a bold title
 * beside it, a description spanning the card below, and an optional centred action button. The
 * caller passes resource ids, which are resolved during composition through painterResource and
 * stringResource. Positions form a chain of ConstraintLayout refs: the title is anchored to the
 * icon, the description to the title, and the button to the description.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.theme.AccentColors
import app.theme.Spacing

@Composable
public fun IssueViewItem(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes description: Int,
    @DrawableRes icon: Int,
    action: (() -> Unit)? = null
) {
    // This shadows the parameter. Order matters here: clip comes before background so the fill
    // follows the rounded corners. Padding comes last so it insets the content inside the coloured
    // area instead of adding space outside it.
    val modifier = modifier
        .fillMaxWidth()
        .clip(shape = androidx.compose.foundation.shape.RoundedCornerShape(Spacing.cornerRadius))
        .background(color = ContentColors.primaryColor)
        .padding(Spacing.contentPadding)

    ConstraintLayout(
        modifier = modifier
    ) {
        // All four refs are created even when action is null and buttonRef is never attached to
        // anything.
        val (iconRef, titleRef, descriptionRef, buttonRef) = createRefs()
        // Color.Unspecified as the tint keeps the drawable's own colours instead of the default
        // content tint.
        Icon(
            painter = painterResource(
                id = icon
            ),
            contentDescription = null,
            modifier = Modifier.then(
                other = Modifier.constrainAs(
                    ref = iconRef,
                    constrainBlock = {
                        top.linkTo(anchor = parent.top)
                        start.linkTo(anchor = parent.start)
                    }
                )
            ),
            tint = Color.Unspecified
        )
        // The title is centred vertically on the icon and bounded by the icon's end plus spacing
        // and the parent's end. fillToConstraints makes a long title wrap within that width.
        Text(
            text = stringResource(
                id = title
            ),
            modifier = Modifier.then(
                other = Modifier.constrainAs(
                    ref = titleRef,
                    constrainBlock = {
                        centerVerticallyTo(other = iconRef)
                        start.linkTo(anchor = iconRef.end, margin = Spacing.iconTextSpacing)
                        end.linkTo(anchor = parent.end)
                        width = Dimension.fillToConstraints
                    }
                )
            ),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // The description starts at the parent's start rather than the icon's end. It therefore
        // spans the full card width under the title, offset by textSpacing.
        Text(
            text = stringResource(
                id = description
            ),
            modifier = Modifier.then(
                other = Modifier.constrainAs(
                    ref = descriptionRef,
                    constrainBlock = {
                        top.linkTo(
                            anchor = titleRef.bottom,
                            margin = Spacing.textSpacing
                        )
                        start.linkTo(anchor = parent.start)
                        end.linkTo(anchor = parent.end)
                        width = Dimension.fillToConstraints
                    }
                )
            ),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp
            )
        )
        // When action is null no button is composed, and the card's height ends at the
        // description.
        if (action != null) {
            // The button sits contentPadding below the description and is centred horizontally.
            // action is passed unchanged as onClick, and the trailing icon is the shared arrowIcon
            // lambda.
            cz.talsator.monitoring.ui.compose.ui.primaryButton(
                modifier = Modifier.then(
                    other = Modifier.constrainAs(
                        ref = buttonRef,
                        constrainBlock = {
                            top.linkTo(
                                anchor = descriptionRef.bottom,
                                margin = Spacing.contentPadding
                            )
                            centerHorizontallyTo(other = parent)
                        }
                    )
                ),
                containerColor = ContentColors.secondaryColor,
                cornerRadius = Spacing.buttonCornerRadius,
                text = stringResource(
                    id = 2131954194
                ),
                trailingIcon = ComposableSingletonsIssueViewItemKt.arrowIcon,
                onClick = action
            )
        }
    }
}
