/*
 * Draws a three-segment picker for motion-detection intensity (LOW, MEDIUM, HIGH) as a rounded
 * track of equal-width tappable segments. The component holds no state. The highlight follows only
 * the selected argument, and a tap just reports the tapped level through selectIntensity. The
 * caller must store that level and recompose with it before the highlight moves, and tapping the
 * already selected segment still calls the callback.
 */
package cz.talsator.monitoring.ui.monitoring.settings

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.gartelix.lois.R
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.theme.spacing6
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.compose.theme.themeColor9

/**
 * The modifier goes to the outer ConstraintLayout, which always fills the available width whatever
 * the caller passes.
 */
@Composable
fun MotionDetectionIntensitySettings(
    modifier: Modifier = Modifier,
    selected: MotionDetectionIntensity,
    selectIntensity: (MotionDetectionIntensity) -> Unit,
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth(),
    ) {
        // A single reference is enough, since the Row is the only constrained child.
        val (row) = createRefs()

        // Modifier order matters here: clip before background rounds the track's corners, and
        // padding after background insets the segments by 3 dp sideways and 2 dp vertically, so
        // the track colour shows as a rim around the selected segment.
        Row(
            modifier = Modifier
                .constrainAs(row) {
                    // The track sits spacing8 below the top of the layout.
                    top.linkTo(parent.top, margin = spacing8)
                    // Linking both start and end to the parent while the width wraps content
                    // centres the track horizontally.
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.wrapContent
                }
                .height(spacing28)
                .clip(RoundedCornerShape(spacing6))
                .background(themeColor9)
                .padding(horizontal = 3.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            ) {
            // The selected segment gets a white rounded background
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clickable(onClick = {
                        selectIntensity(MotionDetectionIntensity.LOW)
                    })
                    .then(
                        Modifier
                            .clip(RoundedCornerShape(spacing4))
                            .background(Color.White)
                            .takeIf { selected == MotionDetectionIntensity.LOW } ?: Modifier
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = stringResource(R.string.motion_intensity_low))
            }
            // As with LOW, takeIf applies to the whole clip-plus-background chain and yields plain
            // Modifier when this segment is not selected, so unselected segments draw nothing over
            // the track. Because clickable comes before the clip, the tap area is always the full
            // segment box.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clickable(onClick = {
                        selectIntensity(MotionDetectionIntensity.MEDIUM)
                    })
                    .then(
                        Modifier
                            .clip(RoundedCornerShape(spacing4))
                            .background(Color.White)
                            .takeIf { selected == MotionDetectionIntensity.MEDIUM } ?: Modifier
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = stringResource(R.string.motion_intensity_medium))
            }
            // The segments differ only in enum value and label, so a new intensity level needs its
            // own Box here; nothing iterates over the enum.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clickable(onClick = {
                        selectIntensity(MotionDetectionIntensity.HIGH)
                    })
                    .then(
                        Modifier
                            .clip(RoundedCornerShape(spacing4))
                            .background(Color.White)
                            .takeIf { selected == MotionDetectionIntensity.HIGH } ?: Modifier
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Label lengths vary with the string resources, but weight(1f) keeps the three
                // segment widths equal.
                Text(text = stringResource(R.string.motion_intensity_high))
            }
        }
    }
}
