/*
 * Draws a tutorial tooltip: a white card whose speech-bubble outline carries an arrow toward an
 * anchor point, holding an icon with action text, a description and two buttons. TutorialTooltip
 * lays the content out in a ConstraintLayout and gets its outline from createBubbleShape, which
 * wraps buildBubblePath in a GenericShape. The same gravity and arrowX values drive both the drawn
 * arrow and the content margins, so the arrow edge is kept clear of text and buttons. The arrow
 * sits on the top edge for Gravity.BOTTOM, on the bottom edge for Gravity.TOP, and any other
 * gravity gives a plain rounded rectangle.
 */
package tutorial

import android.view.Gravity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.monitoring.ui.compose.ui.OutlinedButton
import app.extensions.dpToPx
import model.TutorialItem
import app.theme.AccentTeal
import cz.talsator.monitoring.ui.compose.theme.spacing12
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing2
import cz.talsator.monitoring.ui.compose.theme.spacing4
import app.theme.SurfaceSteel
import theme.tooltipArrowSize
import theme.tooltipTopMargin

/**
 * Pairs the onboarding drawable with the step-0 description; the action text is given as a literal
 * Int resource id rather than an R reference.
 */
private val defaultItem = TutorialItem(
    imageResource = R.drawable.onboarding_circle_master,
    descriptionStringResource = R.string.interactive_tutorial_step_0_description,
    actionStringResource = 2131951740
)

/**
 * arrowX is in pixels measured from the tooltip's left edge, because the path compares it with the
 * pixel Size it receives; firstAction drives the "next" button and secondAction the hide button.
 */
@Composable
fun TutorialTooltip(
    item: TutorialItem,
    gravity: Int,
    arrowX: Int,
    showSecondText: Boolean,
    firstAction: () -> Unit = {},
    secondAction: () -> Unit = {},
) {
    // The bubble outline reaches the Surface only through the shadow modifier, so the arrow shows
    // up in the shadow.
    val bubbleShape = createBubbleShape(gravity, arrowX)

    Surface(
        modifier = Modifier.padding(spacing4)
            .width(InteractiveTutorialHelper.tooltipWidth)
            .height(InteractiveTutorialHelper.tooltipHeight).shadow(spacing2, bubbleShape),
        color = Color.White,
    ) {
        ConstraintLayout {
            val (drawable, description, firstButton, secondButton) = createRefs()

            // When the arrow is on the top edge, the icon row starts lower by tooltipTopMargin
            // instead of spacing16.
            val drawableTopMargin = if (gravity == Gravity.TOP) spacing16 else tooltipTopMargin

            Row(
                modifier = Modifier.constrainAs(drawable) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top, drawableTopMargin)
                }.padding(horizontal = spacing16),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = item.imageResource),
                    contentDescription = null
                )
                Text(
                    modifier = Modifier.padding(end = spacing4),
                    text = stringResource(id = item.actionStringResource),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = AccentTeal,
                        fontSize = 16.sp,
                        letterSpacing = 0.1.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
            }

            // fillToConstraints limits the description to the width between the two 16 dp insets,
            // so long text wraps inside the card.
            Text(
                modifier = Modifier.constrainAs(description) {
                    top.linkTo(drawable.bottom, spacing12)
                    start.linkTo(parent.start, spacing16)
                    end.linkTo(parent.end, spacing16)
                    width = Dimension.fillToConstraints
                },
                text = stringResource(id = item.descriptionStringResource),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 14.sp,
                    color = AccentTeal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                    letterSpacing = 0.25.sp
                )
            )

            // The arrow takes the bottom edge when the bubble sits above its anchor
            val buttonBottomMargin = if (gravity == Gravity.TOP) tooltipArrowSize else 0.dp

            OutlinedButton(
                modifier = Modifier.constrainAs(firstButton) {
                    bottom.linkTo(parent.bottom, buttonBottomMargin)
                    // Both buttons are inset from the sides by the arrow size, mirrored on each
                    // side.
                    start.linkTo(parent.start, tooltipArrowSize)
                },
                borderColor = Color.Transparent,
                text = stringResource(id = R.string.next),
                onClick = firstAction,
                icon = null,
                enabled = true
            )

            // showSecondText chooses between the long hide label and the plain "hide" label.
            val secondButtonText = if (showSecondText) {
                R.string.hide_tutorial_without_asking_me_please
            } else {
                R.string.hide
            }

            OutlinedButton(
                modifier = Modifier.constrainAs(secondButton) {
                    bottom.linkTo(parent.bottom, buttonBottomMargin)
                    end.linkTo(parent.end, tooltipArrowSize)
                },
                borderColor = SurfaceSteel,
                text = stringResource(id = secondButtonText),
                onClick = secondAction,
                icon = null,
                enabled = true
            )
        }
    }
}

@Composable
private fun createBubbleShape(
    gravity: Int,
    arrowX: Int
): GenericShape {
    // Keyed on gravity and arrowX, the path lambda is created again only when one of them changes.
    val builder: Path.(Size, LayoutDirection) -> Unit = remember(gravity, arrowX) {
        { size, _ ->
            buildBubblePath(gravity, arrowX, size)
        }
    }
    return GenericShape(builder)
}

/**
 * Traces the outline clockwise in pixels: top-left corner, top edge (with the arrow for BOTTOM),
 * top-right corner, right edge, bottom-right corner, bottom edge (with the arrow for TOP),
 * bottom-left corner, then back up the left edge. Corner radius is the helper margin.
 */
private fun Path.buildBubblePath(
    gravity: Int,
    arrowX: Int,
    size: Size,
) {
    val arrowSize = tooltipArrowSize.dpToPx()
    val margin = InteractiveTutorialHelper.margin.dpToPx()

    // Example with height 100 px and arrow 10 px: BOTTOM gives a body from y=10 to y=100, TOP
    // gives one from y=0 to y=90, and any other gravity gives one from 0 to 100.
    val arrowTopOffset = if (gravity == Gravity.BOTTOM) arrowSize else 0f
    val arrowBottomOffset = if (gravity == Gravity.TOP) size.height - arrowSize else size.height
    // With margin 8 px and gravity BOTTOM this is 8 + 10 = 18, so the top corners sit below the
    // arrow strip.
    val topArcCenterY = margin + arrowTopOffset

    // Draws a quarter arc from the top of the top-left corner circle counter-clockwise to its left
    // point.
    arcTo(
        rect = Rect(center = Offset(margin, topArcCenterY), radius = margin),
        startAngleDegrees = 270f,
        sweepAngleDegrees = -90f,
        forceMoveTo = false
    )

    // Starts a new contour at the left end of the top edge; the next line segments run from here.
    moveTo(margin, arrowTopOffset)

    // The arrow base spans startPadding in total, half on each side of arrowX, and its tip touches
    // y=0.
    if (gravity == Gravity.BOTTOM) {
        // Arrow on the top edge, pointing up at arrowX
        lineTo(arrowX - InteractiveTutorialHelper.startPadding / 2, arrowTopOffset)
        lineTo(arrowX.toFloat(), 0f)
        lineTo(arrowX + InteractiveTutorialHelper.startPadding / 2, arrowTopOffset)
    } else {
        lineTo(size.width - margin, arrowTopOffset)
    }

    arcTo(
        rect = Rect(center = Offset(size.width - margin, topArcCenterY), radius = margin),
        startAngleDegrees = 270f,
        sweepAngleDegrees = 90f,
        forceMoveTo = false
    )

    // The bottom corner centres sit one margin above the body's bottom, so with TOP, height 100,
    // arrow 10 and margin 8 they are at y=82.
    val bottomArcCenterY = arrowBottomOffset - margin

    // Right edge from the top-right arc down to where the bottom-right arc begins.
    lineTo(size.width, bottomArcCenterY)

    arcTo(
        rect = Rect(center = Offset(size.width - margin, bottomArcCenterY), radius = margin),
        startAngleDegrees = 0f,
        sweepAngleDegrees = 90f,
        forceMoveTo = false
    )

    // Mirrors the top arrow: the segments run right-to-left, with the tip at the full height.
    if (gravity == Gravity.TOP) {
        // Arrow on the bottom edge, pointing down at arrowX
        lineTo(InteractiveTutorialHelper.startPadding / 2 + arrowX, arrowBottomOffset)
        lineTo(arrowX.toFloat(), size.height)
        lineTo(arrowX - InteractiveTutorialHelper.startPadding / 2, arrowBottomOffset)
    } else {
        lineTo(margin, arrowBottomOffset)
    }

    arcTo(
        rect = Rect(center = Offset(margin, bottomArcCenterY), radius = margin),
        startAngleDegrees = 90f,
        sweepAngleDegrees = 90f,
        forceMoveTo = false
    )

    // Left edge back up to the top-left corner centre height.
    lineTo(0f, topArcCenterY)

    // Closes the contour so the shape can be filled and used for the shadow.
    close()
}
