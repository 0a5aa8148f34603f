/*
 * Draws a pairing prompt card whose two buttons run the handlers from HomeMainActions. A
 * ConstraintLayout stacks decorative shapes behind the card: a light pill, a tinted camera icon at
 * the top end, and two placeholder blocks, each placed below the previous one through the three
 * reference constraint classes. The white bordered card is declared last, so it is drawn over
 * those shapes. Its titles, icons and buttons sit in a column that scrolls.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import app.theme.Spacing
import cz.talsator.monitoring.ui.compose.ui.Button
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions

/**
 * The wrapper is applied to the ConstraintLayout, so the caller's size and position hold for the
 * whole stack; actions supplies the two button click handlers.
 */
@Composable
fun UnpairedBox(
    wrapper: Modifier = Modifier,
    actions: HomeMainActions
) {
    ConstraintLayout(wrapper) {
        // All references are created up front so a constraint can point at an element declared
        // later, as the pill does with cameraIcon before the icon is composed.
        val (box, coveringSmallBox, cameraIcon, placeholderTop, placeholderBottom) = createRefs()

        // The pill runs from the top-start corner to Spacing.spacing32 before the camera icon.
        // Because remember is keyed on the reference, the same constraint object is passed on
        // recomposition rather than a new one each time.
        Box(modifier = Modifier
            .constrainAs(coveringSmallBox, remember(cameraIcon) { ReferenceStartConstraint(cameraIcon) })
            .height(34.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(HomeColors.secondaryLight)
        )

        // The icon is pinned to the top-end corner at its own size and tinted in the same colour
        // as the pill and the placeholders.
        Image(painterResource(id = R.drawable.ic_camera_cut),
            contentDescription = null,
            modifier = Modifier.constrainAs(cameraIcon) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            },
            colorFilter = ColorFilter.tint(HomeColors.secondaryLight)
        )
        // The first placeholder sits Spacing.spacing16 below the pill and the second sits
        // Spacing.spacing16 below the first, which gives a vertical stack under the pill.
        placeholderBox(modifier = Modifier.constrainAs(
            placeholderTop,
            remember(coveringSmallBox) { ReferenceTopConstraint(coveringSmallBox) }
        ))

        placeholderBox(modifier = Modifier.constrainAs(
            placeholderBottom,
            remember(placeholderTop) { ReferenceBottomConstraint(placeholderTop) }
        ))

        // Declared after the decorations, so it is drawn over them. Its margins are spacing4 at
        // the top, spacing8 at the bottom and spacing16 at each side, so the shapes show only
        // where they fall outside those bounds. Clipping comes before the background so the white
        // fill gets the 10.dp rounded corners, and the border uses the same shape to match.
        Box(modifier = Modifier
            .constrainAs(box) {
                top.linkTo(parent.top, margin = Spacing.spacing4)
                start.linkTo(parent.start, margin = Spacing.spacing16)
                end.linkTo(parent.end, margin = Spacing.spacing16)
                bottom.linkTo(parent.bottom, Spacing.spacing8)

                // Both dimensions follow the links, so the card takes the parent's bounds minus
                // the margins rather than the size of its content.
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .border(Spacing.spacing2, HomeColors.secondaryLight, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.TopEnd
        ) {
            // verticalScroll lets the content scroll when the card's constrained height is smaller
            // than the column; fillMaxWidth combined with CenterHorizontally centres every child.
            Column(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header holds a bold title and centred help text padded in from both sides.
                Text(text = stringResource(id = R.string.home_fragment_pair_box_title),
                    modifier = Modifier.padding(top = Spacing.spacing24),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(text = stringResource(id = R.string.home_fragment_pair_box_help_text),
                    modifier = Modifier
                        .padding(top = Spacing.spacing8)
                        .padding(horizontal = Spacing.spacing16),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )

                // Each pairing option is an icon, a caption and a button, set Spacing.spacing24
                // below the group before it.
                Image(painterResource(id = R.drawable.ic_smartphone),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = Spacing.spacing24)
                        .size(60.dp)
                )
                Text(text = stringResource(id = R.string.home_fragment_pair_camera_title),
                    modifier = Modifier
                        .padding(top = Spacing.spacing8)
                        .padding(horizontal = Spacing.spacing32),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )

                // Tapping runs actions.pairCamera. Both buttons share text size, corner radius and
                // colour and differ only in title and handler.
                Button(modifier = Modifier.padding(top = Spacing.spacing16),
                    textSize = 14.sp,
                    title = stringResource(id = R.string.home_fragment_pair_camera_button),
                    onClickListener = actions.pairCamera,
                    cornerRadius = 100.dp,
                    actionBackgroundColor = colorResource(id = R.color.cz_violet)
                )

                Image(painterResource(id = R.drawable.ic_screen_share),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = Spacing.spacing24)
                        .size(60.dp)
                )
                Text(text = stringResource(id = R.string.home_fragment_pair_phone_title),
                    modifier = Modifier
                        .padding(top = Spacing.spacing8)
                        .padding(horizontal = Spacing.spacing32),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
                // Tapping runs actions.pairPhone.
                Button(modifier = Modifier.padding(top = Spacing.spacing16),
                    textSize = 14.sp,
                    title = stringResource(id = R.string.home_fragment_pair_phone_button),
                    onClickListener = actions.pairPhone,
                    cornerRadius = 100.dp,
                    actionBackgroundColor = colorResource(id = R.color.cz_violet)
                )

                // A trailing gap keeps the last button clear of the card's bottom edge when
                // scrolled to the end.
                Spacer(Modifier.height(Spacing.spacing16))
            }
        }
    }
}

/**
 * The public entry point forwards to the private drawer, and the caller's modifier carries the
 * constraint links.
 */
@Composable
fun placeholderBox(modifier: Modifier) {
    drawPlaceholderBox(modifier, )
}

@Composable
private fun drawPlaceholderBox(
    modifier: Modifier,
) {
    // The caller's modifier comes first, so its constraints apply before fillMaxWidth. The block's
    // height comes from a dimension resource, it is rounded at 14.dp and filled with the secondary
    // light colour.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.home_fragment_placeholders_center_image_size))
            .clip(RoundedCornerShape(14.dp))
            .background(HomeColors.secondaryLight),
    ) {
        // The inner grey panel is inset Spacing.spacing6 on three sides and Spacing.spacing48 at
        // the bottom, which leaves a wider strip of the outer colour below it. Padding comes
        // before clip and background, so the inset area keeps the outer colour.
        Box(modifier = Modifier
            .padding(
                start = Spacing.spacing6,
                top = Spacing.spacing6,
                end = Spacing.spacing6,
                bottom = Spacing.spacing48
            )
            .clip(RoundedCornerShape(10.dp))
            .background(Color.LightGray)
            .fillMaxSize()
        )
    }
}
