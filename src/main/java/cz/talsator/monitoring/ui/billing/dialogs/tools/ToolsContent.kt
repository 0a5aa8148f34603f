/*
 * Builds the scrollable body of a sheet whose top corners are rounded. A header image sits at the
 * top with a white close icon over it, and a bold title is centred on the image's bottom edge. A
 * subtitle, the tools list and a bottom spacer follow. Each element is anchored to the one above
 * it, so moving or removing one shifts everything below it. Close-icon clicks go to onClick and
 * list text changes go to onTextChange, and both default to doing nothing.
 */
package cz.talsator.monitoring.ui.billing.dialogs.tools

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing12
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.compose.theme.spacing80
import cz.talsator.monitoring.ui.compose.theme.themeColor1

@Composable
fun ToolsContent(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onTextChange: (String) -> Unit = {}
) {
    // The remembered scroll state keeps the scroll position across recompositions, so the content
    // stays where the user left it.
    val scrollState = rememberScrollState()
    // RoundedCornerShape with two arguments rounds only topStart and topEnd, leaving the bottom
    // corners square. The clip comes before verticalScroll, so scrolled content is cut at the
    // rounded outline.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(spacing16, spacing16))
            .verticalScroll(scrollState)
    ) {
        // There is one reference per child, and each must be used by exactly one constrainAs call.
        val (image, closeIcon, title, subtitle, list, spacer) = createRefs()
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Together with ContentScale.Crop, this makes the image span the full width
                    // and scale to fill it, cutting off any overflow.
                    width = Dimension.fillToConstraints
                },
            contentScale = ContentScale.Crop
        )
        // The icon is declared after the image, so it is drawn on top of it.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_close_white),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(closeIcon) {
                    // The icon sits 16 from the top and 12 from the end.
                    top.linkTo(parent.top, spacing16)
                    end.linkTo(parent.end, spacing12)
                }
                .clickable(onClick = onClick),
            tint = Color.White
        )
        Text(
            text = stringResource(titleRes),
            modifier = Modifier
                .constrainAs(title) {
                    // Linking both the top and the bottom to image.bottom centres the title
                    // vertically on that edge, so half of the title overlaps the image.
                    top.linkTo(image.bottom)
                    bottom.linkTo(image.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            style = TextStyle(
                color = themeColor1,
                fontSize = (32.sp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        )
        Text(
            text = stringResource(R.string.essential_baby_tools_subtitle),
            modifier = Modifier
                .constrainAs(subtitle) {
                    // The subtitle has no width constraint, so it wraps its text and is centred
                    // between the start and end links, 4 below the title.
                    top.linkTo(title.bottom, spacing4)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            style = TextStyle(
                color = themeColor1,
                fontSize = (17.sp),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
        // The three boolean flags are passed by position, and onTextChange is passed straight
        // through.
        ToolsList(
            Modifier
                .constrainAs(list) {
                    top.linkTo(subtitle.bottom, spacing8)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }, false, false, true, onTextChange
        )
        Spacer(
            Modifier
                .constrainAs(spacer) {
                    // The spacer adds spacing80 of empty room below the list, so the list's end is
                    // not flush with the scroll limit.
                    top.linkTo(list.bottom)
                    start.linkTo(parent.start)
                }
                .height(spacing80)
        )
    }
}
