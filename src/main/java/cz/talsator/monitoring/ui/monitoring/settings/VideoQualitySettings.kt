/*
 * Renders a two-option video quality toggle, BASIC and HD, as a cyan rounded row inside a
 * ConstraintLayout, with an optional help icon at the top-end corner. The caller owns the current
 * value. Taps only report the chosen Quality through selectQuality, and the white highlight moves
 * only when the caller passes a new selected value. Positions come from the shared
 * ConstrainBoxScope and ConstrainIconScope objects.
 */
package cz.talsator.monitoring.ui.monitoring.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import cz.talsator.monitoring.R
import cz.talsator.monitoring.messenger.models.Quality
import app.theme.AccentColors
import app.theme.Spacing

/**
 * Stateless: selected decides which segment is highlighted, and hideIcon true drops the help
 * image. Tapping a segment calls selectQuality even when that option is already selected.
 */
@Composable
fun VideoQualitySettings(
    modifier: Modifier = Modifier,
    selected: Quality,
    hideIcon: Boolean,
    selectQuality: (Quality) -> Unit
) {
    // fillMaxWidth gives the layout bounded width, so the row's fillToConstraints width can span
    // it.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        val (box, icon) = createRefs()

        // Both children link to the parent's top and end, with only the row offset by spacing8, so
        // the icon can overlap the row's top-end corner.
        Row(
            modifier = Modifier
                .constrainAs(box, ConstrainBoxScope)
                .height(Spacing.spacing28)
                .clip(RoundedCornerShape(Spacing.spacing6))
                .background(AccentColors.accentCyan)
                .padding(horizontal = 3.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1F)
                    .clickable { selectQuality(Quality.BASIC) }
                    .then(
                        if (selected == Quality.BASIC) {
                            Modifier
                                .clip(RoundedCornerShape(Spacing.spacing4))
                                .background(Color.White)
                        } else {
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(text = stringResource(id = R.string.video_quality_basic))
            }

            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1F)
                    .clickable { selectQuality(Quality.HD) }
                    .then(
                        if (selected == Quality.HD) {
                            Modifier
                                .clip(RoundedCornerShape(Spacing.spacing4))
                                .background(Color.White)
                        } else {
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = stringResource(id = R.string.video_quality_hd))
            }
        }

        // The icon ref is created regardless, but with hideIcon true nothing is constrained to it
        // and no image is drawn.
        if (hideIcon.not()) {
            // A null contentDescription makes accessibility services treat the image as
            // decorative.
            Image(
                painter = painterResource(id = R.drawable.ic_help),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(icon, ConstrainIconScope)
            )
        }
    }
}
