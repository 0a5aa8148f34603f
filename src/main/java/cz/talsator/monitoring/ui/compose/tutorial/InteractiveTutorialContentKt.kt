/*
 * Renders one step of an interactive tutorial as a fixed-size speech-bubble card whose outline
 * carries a small arrow pointing at the highlighted target. TutorialContent lays out the item's
 * icon and title, its message, and Skip and Next buttons in a ConstraintLayout, and wraps them in
 * a Surface whose shadow follows the outline from backgroundShape. Both take the same arrowGravity
 * and arrowX: the gravity decides whether the arrow is cut into the top or the bottom edge, and
 * the content margins shift by the same choice so text and buttons stay clear of the arrow strip.
 * The caller supplies the skip and next callbacks, and isLast only changes the next button's
 * label.
 */
package cz.talsator.monitoring.ui.compose.tutorial

import android.view.Gravity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.gartelix.lois.R
import app.extensions.dpToPx
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import app.ui.TutorialItem
import cz.talsator.monitoring.ui.compose.theme.flavorColor4
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing12
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing2
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.ui.textButton

private val exploreItem = TutorialItem(
        iconRes = R.drawable.ic_about,
        titleRes = R.string.explore,
        messageRes = R.string.affilate_not_joined_register_subtitle
)

/**
 * Card for one tutorial step; arrowX is the arrow tip's horizontal position in pixels within the
 * card. arrowGravity is compared only with Gravity.TOP and Gravity.BOTTOM, so any other value
 * draws no arrow and gets the same content margins as BOTTOM.
 */
@Composable
fun TutorialContent(
        item: TutorialItem,
        arrowGravity: Int,
        arrowX: Int,
        isLast: Boolean,
        onSkip: () -> Unit = {},
        onNext: () -> Unit = {}
) {
    // The arrow outline is handed to the shadow modifier, so the drawn shadow follows the bubble
    // and its arrow.
    val shape = backgroundShape(arrowGravity, arrowX)
    // Padding comes first, so the tutorialWidth by tutorialHeight box and its shadow sit inside a
    // spacing4 margin; the size is fixed, and the content must fit in it.
    Surface(
            modifier = Modifier
                    .padding(spacing4)
                    .width(InteractiveTutorialHelper.tooltipWidth)
                    .height(InteractiveTutorialHelper.tooltipHeight)
                    .shadow(
                            elevation = spacing2,
                            shape = shape
                    ),
            color = Color.White
    ) {
        ConstraintLayout {
            // One reference per constrained child: the message hangs off iconAt, while both
            // buttons anchor to the parent's bottom.
            val (iconAt, messageAt, skipAt, nextAt) = createRefs()
            // The arrow sits on the top edge unless the tutorial points upwards
            val iconTopMargin = if (arrowGravity == Gravity.TOP) spacing16 else spacing28
            // Icon and title are centred horizontally as one unit, and the horizontal padding
            // keeps a long title off the card edges.
            Row(
                    modifier = Modifier
                            .constrainAs(iconAt) {
                                // With the arrow on the top edge, the larger spacing28 margin
                                // pushes the row below the arrow strip.
                                top.linkTo(parent.top, iconTopMargin)
                                centerHorizontallyTo(parent)
                            }
                            .padding(horizontal = spacing16),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is marked decorative with a null description, because the title beside
                // it carries the text.
                Icon(
                        painter = painterResource(item.iconRes),
                        contentDescription = null
                )
                Text(
                        modifier = Modifier
                                .padding(end = spacing4),
                        text = stringResource(item.titleRes),
                        style = TextStyle(
                                color = themeColor1,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                letterSpacing = 0.1.sp
                        ),
                        textAlign = TextAlign.Center
                )
            }
            Text(
                    modifier = Modifier
                            .constrainAs(messageAt) {
                                top.linkTo(iconAt.bottom, spacing10)
                                start.linkTo(parent.start, spacing16)
                                end.linkTo(parent.end, spacing16)
                                // fillToConstraints with the start and end margins makes the
                                // message as wide as the card minus twice spacing16, so long text
                                // wraps instead of overflowing.
                                width = Dimension.fillToConstraints
                            },
                    text = stringResource(item.messageRes),
                    style = TextStyle(
                            color = themeColor1,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                    ),
                    textAlign = TextAlign.Center
            )
            // Leave room for the arrow on the bottom edge
            val buttonBottomMargin = if (arrowGravity == Gravity.TOP) spacing12 else 0.dp
            // Skip sits at bottom-start and Next at bottom-end, and both share buttonBottomMargin.
            // That margin equals the arrow height (spacing12) when the arrow is on the bottom
            // edge, so the buttons rest just above it.
            textButton(
                    modifier = Modifier
                            .constrainAs(skipAt) {
                                bottom.linkTo(parent.bottom, buttonBottomMargin)
                                start.linkTo(parent.start, spacing12)
                            },
                    onClick = onSkip,
                    text = stringResource(R.string.skip_tutorial),
                    contentColor = Color.LightGray
            )
            // onNext fires whether or not isLast is set; only the label changes to the get-started
            // string.
            textButton(
                    modifier = Modifier
                            .constrainAs(nextAt) {
                                bottom.linkTo(parent.bottom, buttonBottomMargin)
                                end.linkTo(parent.end, spacing12)
                            },
                    onClick = onNext,
                    text = stringResource(if (isLast) R.string.onboarding_get_started else R.string.general_button_next),
                    contentColor = flavorColor4
            )
        }
    }
}

/**
 * Rounded rectangle with an arrow at [arrowX]: on the top edge for [Gravity.BOTTOM],
 * on the bottom edge for [Gravity.TOP].
 */
@Composable
private fun backgroundShape(arrowGravity: Int, arrowX: Int): GenericShape = GenericShape { size, _ ->
    val arrowHeight = spacing12.value.dpToPx()
    // Corner radius in pixels; each arc below sits in a square of side twice the radius at its
    // corner.
    val radius = InteractiveTutorialHelper.margin.value.dpToPx()
    // Exactly one offset is arrowHeight. With arrowHeight 30 px and height 200, BOTTOM gives
    // topOffset 30 and bottomEdge 200, while TOP gives topOffset 0 and bottomEdge 170.
    val topOffset = if (arrowGravity == Gravity.BOTTOM) arrowHeight else 0.0f
    val bottomOffset = if (arrowGravity == Gravity.TOP) arrowHeight else 0.0f
    val bottomEdge = size.height - bottomOffset
    // Angles run clockwise from the positive x axis with y pointing down, so 270 is the top of the
    // circle. Sweeping -90 traces the top-left corner from (radius, topOffset) to (0, topOffset +
    // radius).
    arcTo(
            rect = Rect(
                    center = Offset(radius, topOffset + radius),
                    radius = radius
            ),
            startAngleDegrees = 270.0f,
            sweepAngleDegrees = -90.0f,
            forceMoveTo = false
    )
    // Starts the outline contour at the top end of the top-left corner, and close() returns to
    // this point.
    moveTo(
            x = radius,
            y = topOffset
    )
    // Arrow cut into the top edge: with arrowX 100 and arrowWidth 40, the base runs from 80 to 120
    // at y = topOffset and the tip is at (100, 0).
    if (arrowGravity == Gravity.BOTTOM) {
        lineTo(
                x = arrowX - InteractiveTutorialHelper.startPadding / 2,
                y = topOffset
        )
        lineTo(
                x = arrowX.toFloat(),
                y = 0.0f
        )
        lineTo(
                x = arrowX + InteractiveTutorialHelper.startPadding / 2,
                y = topOffset
        )
    } else {
        lineTo(
                x = size.width - radius,
                y = topOffset
        )
    }
    // Because forceMoveTo is false, a straight line joins the current point to the arc start
    // (size.width - radius, topOffset), which completes the top edge after the arrow.
    arcTo(
            rect = Rect(
                    center = Offset(size.width - radius, topOffset + radius),
                    radius = radius
            ),
            startAngleDegrees = 270.0f,
            sweepAngleDegrees = 90.0f,
            forceMoveTo = false
    )
    // Right edge down to the start of the bottom-right corner.
    lineTo(
            x = size.width,
            y = bottomEdge - radius
    )
    // Sweeping from 0 to 90 degrees runs from the right side to the bottom of the circle, ending
    // at (size.width - radius, bottomEdge).
    arcTo(
            rect = Rect(
                    center = Offset(size.width - radius, bottomEdge - radius),
                    radius = radius
            ),
            startAngleDegrees = 0.0f,
            sweepAngleDegrees = 90.0f,
            forceMoveTo = false
    )
    // This arrow is traced right to left because the outline runs clockwise; its tip reaches
    // size.height, which lies arrowHeight below bottomEdge.
    if (arrowGravity == Gravity.TOP) {
        lineTo(
                x = InteractiveTutorialHelper.startPadding / 2 + arrowX,
                y = bottomEdge
        )
        lineTo(
                x = arrowX.toFloat(),
                y = size.height
        )
        lineTo(
                x = arrowX - InteractiveTutorialHelper.startPadding / 2,
                y = bottomEdge
        )
    } else {
        lineTo(
                x = radius,
                y = bottomEdge
        )
    }
    // A connecting line from the arrow's left base, or from the plain bottom edge, reaches
    // (radius, bottomEdge), and the arc turns up to (0, bottomEdge - radius).
    arcTo(
            rect = Rect(
                    center = Offset(radius, bottomEdge - radius),
                    radius = radius
            ),
            startAngleDegrees = 90.0f,
            sweepAngleDegrees = 90.0f,
            forceMoveTo = false
    )
    // Left edge up to the bottom of the top-left corner, after which close() joins back to the
    // contour start.
    lineTo(
            x = 0.0f,
            y = topOffset + radius
    )
    close()
}
