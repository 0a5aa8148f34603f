/*
 * Draws one fixed-width tile of a playback timeline. The tile has gray bars marking each event's
 * share of the segment, start and end times in the top corners, and a preview image decoded from
 * Base64 text, with a spinner shown until the image decodes. An optional icon sits on top.
 * PlaybackSegmentItem reads all of this from a PlaybackSegmentItemModel and reports a tap by
 * passing the item's id to the caller. segmentSizeDp is internal, so the tile width is visible to
 * the rest of the module.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.theme.Spacing
import playback2.PlaybackSegmentItemModel

/**
 * Kept as a plain Int so the event bars can scale it by percentages before converting to dp;
 * segmentSizeDp is the same width as dp.
 */
private val segmentBarSize = 78
internal val segmentSizeDp = segmentBarSize.dp
private val segmentTextStyle = TextStyle(
    color = Color.White,
    fontSize = 8.sp,
    fontWeight = FontWeight.Normal,
    lineHeight = 14.sp
)

@Composable
fun PlaybackSegmentItem(
    modifier: Modifier = Modifier,
    item: PlaybackSegmentItemModel,
    timetableColor: Color,
    onSegmentClicked: (segmentId: String) -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .width(segmentSizeDp)
            .height(75.dp)
            .clickable {
                // The whole 75 dp tile is the click target, and the callback receives only the
                // segment id.
                onSegmentClicked.invoke(item.id)
            },
    ) {
        // The four refs are used by the text, the image or placeholder, and the icon; the event
        // bars take no ref.
        val (startTime, endTime, imageView, icon) = createRefs()

        // One bar per event, spanning its start..end percentage of the segment width
        item.events.forEach { event ->
            val startPadding = (segmentBarSize / 100f * event.startPercentage).dp
            // Worked example: startPercentage 25 and endPercentage 60 give 78/100*25 = 19.5 dp of
            // start padding and 78/100*40 = 31.2 dp of end padding, leaving a 27.3 dp bar. Each
            // Box has no constraints, so it sits at the top-left and fills the tile, narrowed only
            // by these paddings. Being emitted first, the bars lie beneath everything else.
            val endPadding = (segmentBarSize / 100f * (100 - event.endPercentage)).dp
            Box(
                modifier = Modifier
                    .padding(start = startPadding, end = endPadding)
                    .fillMaxSize()
                    .background(Color.Gray)
            )
        }

        Text(
            text = item.formattedStartTime,
            modifier = Modifier
                .constrainAs(startTime) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            style = segmentTextStyle.copy(
                color = timetableColor
            ),
        )

        // A null end time becomes empty text, so this Text and its constraints are still laid out.
        Text(
            text = item.formattedEndTime ?: "",
            modifier = Modifier
                .constrainAs(endTime) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            style = segmentTextStyle.copy(
                color = timetableColor
            ),
        )

        // Keyed on previewData, so a new preview string resets bitmap to null and the spinner
        // shows again until the new decode finishes.
        var bitmap by remember(item.previewData) { mutableStateOf<ImageBitmap?>(null) }

        item.previewData?.let { previewData ->
            LaunchedEffect(previewData) {
                // runCatching turns a Base64 decode exception into null, and BitmapFactory returns
                // null for bytes it cannot decode. In either case bitmap stays null and the
                // spinner remains. With no preview data at all, no effect runs and the spinner is
                // shown.
                val previewBytes = runCatching { Base64.decode(previewData, Base64.DEFAULT) }.getOrNull()
                bitmap = previewBytes
                    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    ?.asImageBitmap()
            }
        }

        // Both branches use the same ref and constraints: full width, with Spacing.spacing16
        // margins at top and bottom. This keeps the tile's layout the same whether the image or
        // the spinner is shown.
        if (bitmap != null) {
            Image(
                modifier = Modifier
                    .constrainAs(imageView) {
                        top.linkTo(parent.top, margin = Spacing.spacing16)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom, margin = Spacing.spacing16)
                        height = Dimension.fillToConstraints
                        width = Dimension.fillToConstraints
                    }
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.Black)
                    .fillMaxSize(),
                painter = BitmapPainter(bitmap!!),
                contentDescription = null
            )
        } else {
            Box(
                modifier = Modifier
                    .constrainAs(imageView) {
                        top.linkTo(parent.top, margin = Spacing.spacing16)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom, margin = Spacing.spacing16)
                        height = Dimension.fillToConstraints
                        width = Dimension.fillToConstraints
                    }
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.Black)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(Spacing.progressIndicatorSize),
                    color = Color.White
                )
            }
        }

        // Emitted after the image, so the icon draws over its top-left area, offset by
        // Spacing.spacing18 from the top and Spacing.spacing2 from the start.
        if (item.iconRes != null) {
            Icon(
                imageVector = ImageVector.vectorResource(id = item.iconRes!!),
                contentDescription = null,
                tint = Color.LightGray,
                modifier = Modifier
                    .constrainAs(icon) {
                        top.linkTo(parent.top, margin = Spacing.spacing18)
                        start.linkTo(parent.start, margin = Spacing.spacing2)
                    }
            )
        }
    }
}
