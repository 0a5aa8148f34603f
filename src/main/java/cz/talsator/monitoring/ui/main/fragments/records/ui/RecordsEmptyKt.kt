/*
 * Lays out the empty state for records: an illustration, a bold title and a centered description
 * stacked down from the top, plus a fixed-width confirmation button near the bottom. The JvmName
 * annotation sets the JVM class name for these top-level functions to RecordsEmptyKt. Vertical
 * positions chain downward from the image, while the button is placed on its own against the
 * parent bottom. The only interaction is the button, which calls onBackBtnClicked.
 */
@file:JvmName("RecordsEmptyKt")

package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.compose.ui.Button
import app.theme.Spacing
import app.theme.Spacing56
import app.theme.Spacing72

@Composable
fun RecordsEmpty(
    modifier: Modifier = Modifier,
    onBackBtnClicked: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
    ) {
        // createRefs hands out the four references in declaration order. Each child binds to one
        // through constrainAs, so the others can link to its edges.
        val (imageBoxRef, titleTextRef, textRef, btnRef) = createRefs()
        /* image box */
        Image(
            painter = painterResource(R.drawable.ic_empty_records),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(imageBoxRef) {
                    top.linkTo(parent.top, margin = Spacing56)
                    centerHorizontallyTo(parent)
                }
        )
        /* title */
        Text(
            text = stringResource(id = R.string.records_empty_title),
            modifier = Modifier
                .constrainAs(titleTextRef) {
                    // Because the title hangs from the image bottom rather than the parent, moving
                    // or resizing the image shifts the title and, through it, the description.
                    top.linkTo(imageBoxRef.bottom, margin = Spacing.spacing24)
                    centerHorizontallyTo(parent)
                },
            style = TextStyle(
                color = RecordsUiColors.colorSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.07.em,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp,
            ),
        )
        /* text */
        Text(
            text = stringResource(id = R.string.records_empty_desc),
            modifier = Modifier
                .constrainAs(textRef) {
                    top.linkTo(titleTextRef.bottom, margin = Spacing.spacing8)
                    start.linkTo(parent.start, margin = Spacing.spacing32)
                    end.linkTo(parent.end, margin = Spacing.spacing32)
                    // fillToConstraints makes the width equal the space between the two spacing32
                    // margins. A long description therefore wraps within that span and stays
                    // centered instead of running past the screen edges.
                    width = Dimension.fillToConstraints
                },
            style = TextStyle(
                color = RecordsUiColors.colorSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            ),
        )
        /* btn */
        Button(
            modifier = Modifier
                .constrainAs(btnRef) {
                    // The button is not linked to the description, so the gap between them changes
                    // with screen height.
                    bottom.linkTo(parent.bottom, margin = Spacing72)
                    centerHorizontallyTo(parent)
                }
                .width(180.dp),
            text = stringResource(id = R.string.button_got_it),
            onClick = onBackBtnClicked,
            backgroundColor = RecordsUiColors.colorWhite,
        )
    }
}
