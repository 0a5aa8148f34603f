/*
 * Draws a horizontally scrolling timeline of playback segments under a fixed center marker, and
 * turns scrolling and arrow clicks into calls that play a segment at a fractional position, switch
 * to live, or request previews. Each laid-out segment writes its bounds into a shared map that is
 * re-sorted by left edge. The scroll handler and both arrow helpers read that map and take the
 * point under the center as the scroll offset plus the leading spacer width. Two timestamps, the
 * last programmatic scroll and the last user scroll, decide whether a positioning pass came from
 * the user. Only user-driven passes start playback from the scroll handler, and a recent user
 * scroll stops the view from following playback for 200 ms.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import app.theme.AccentColors
import app.theme.Spacing
import playback2.PlaybackSegmentItemModel
import playback2.PlaybackUIModel
import playback2.PlaybackUIProperties
import kotlinx.coroutines.launch

/**
 * playSegment receives a segment id and a position given as a fraction of that segment. selected
 * only decides whether the timeline first jumps to its end.
 */
@Composable
fun PlaybackTimeline(
    modifier: Modifier = Modifier,
    model: PlaybackUIModel,
    properties: PlaybackUIProperties,
    selected: PlaybackSegmentItemModel?,
    scrollState: ScrollState,
    onPreviewRequested: (itemId: String) -> Unit,
    onSegmentClicked: (itemId: String) -> Unit,
    playSegment: (itemId: String, position: Double) -> Unit,
    switchToLive: () -> Unit,
) {
    // Nominal segment width in pixels. The scroll handler and the arrow helpers divide the
    // distance from a segment's left edge by this value to get the offset passed to playSegment.
    val segmentSizePx = with(LocalDensity.current) { segmentSizeDp.toPx() }
    // Measured width of the whole layout, written after each layout pass. It is 0 until the first
    // pass has run.
    val rowWidthPx = remember { mutableStateOf(0) }
    // Leading spacer width in pixels. The scroll offset plus this value gives the content x that
    // sits under the centered marker.
    val spacerWidthPx = remember { mutableStateOf(0f) }
    // Maps a segment id to its model and its bounds inside the scrolling Row. Every helper below
    // walks this map in iteration order and relies on that order following left edges.
    val items = remember {
        mutableStateOf<Map<String, Pair<PlaybackSegmentItemModel, Rect>>>(mutableMapOf())
    }
    val coroutineScope = rememberCoroutineScope()
    // Number of segments whose right edge lies at or left of the center point, recounted on every
    // positioning of the Row.
    val visibleItemIndex = remember { mutableStateOf(0) }
    // A positioning pass within 200 ms of this time is treated as programmatic, even while a
    // scroll is in progress.
    val lastProgramaticScroll = remember { mutableStateOf(0L) }
    // Set by user scrolls and arrow clicks. Following the playback position is skipped for 200 ms
    // after it.
    val lastScroll = remember { mutableStateOf(0L) }
    // Runs once when the timeline enters composition and empties the shared list of requested ids,
    // so previews in range are asked for again.
    LaunchedEffect(key1 = Unit) {
        (model.requestedPreviews as MutableList<String>).clear()
    }

    // Initial scroll
    LaunchedEffect(key1 = model.items, key2 = selected) {
        if (model.items.isNotEmpty() && selected == null) {
            // The time is stamped first so the positioning pass this jump triggers is not taken
            // for a user scroll. ScrollState clamps Int.MAX_VALUE to its maximum, so the view
            // lands at the end.
            lastProgramaticScroll.value = System.currentTimeMillis()
            scrollState.scrollTo(Int.MAX_VALUE)
        }
    }
    // Follows the playback position unless the user scrolled just now
    LaunchedEffect(key1 = model.itemId, key2 = model.itemTime) {
        // Skipped while a gesture or an animated arrow scroll is running, so it does not fight
        // them.
        if (!scrollState.isScrollInProgress) {
            if (lastScroll.value >= System.currentTimeMillis() - 200)
                return@LaunchedEffect
            if (model.itemId != null && model.itemTime != null && model.itemLength != null) {
                // Does nothing until the playing segment has reported its bounds.
                items.value.entries.firstOrNull { it.key == model.itemId }?.let { item ->
                    val left = item.value.second.left
                    val right = item.value.second.right
                    // A zero time over a zero length gives NaN, which falls back to the segment
                    // start.
                    val offset =
                        (model.itemTime!! / model.itemLength!!.toFloat()).toDouble()
                            .takeIf { !it.isNaN() } ?: 0.0
                    // Puts the playing point under the center. Take a segment from 1000 to 1200
                    // with itemTime 30 of itemLength 60: the offset is 0.5. With a 300 px spacer
                    // the target is 1000 + 200 * 0.5 - 300 = 800.
                    val position = left + (right - left) * offset - spacerWidthPx.value
                    lastProgramaticScroll.value = System.currentTimeMillis()
                    scrollState.scrollTo(position.toInt())
                }
            }
        }
    }

    // Measuring the whole layout keeps the spacer width in step with size changes.
    ConstraintLayout(
        modifier = modifier
            .background(properties.backgroundColor)
            .onGloballyPositioned { coordinates ->
                rowWidthPx.value = coordinates.size.width
            }
    ) {
        val (line, bottomLine, marker, buttonPrevious, buttonNext, container, liveMarker, text) = createRefs()

        // The top and bottom lines bound the arrows, the Row and the markers, which all stretch
        // between them.
        HorizontalLine(
            modifier = Modifier.constrainAs(line) {
                top.linkTo(parent.top)
            }
        )
        HorizontalLine(
            modifier = Modifier.constrainAs(bottomLine) {
                bottom.linkTo(parent.bottom)
            }
        )

        ArrowButton(
            modifier = Modifier
                .constrainAs(buttonPrevious) {
                    start.linkTo(parent.start)
                    top.linkTo(line.bottom)
                    bottom.linkTo(bottomLine.top)
                    height = Dimension.fillToConstraints
                }
                .clickable {
                    // Stamping this before the arrow acts stops the follow effect from snapping
                    // back when playSegment changes the playing item.
                    lastScroll.value = System.currentTimeMillis()
                    scrollToPrevious(
                        items = items.value,
                        scrollX = scrollState.value,
                        spacerAroundWidthPx = spacerWidthPx.value,
                        itemWidthPx = segmentSizePx,
                        scroll = { position ->
                            coroutineScope.launch { scrollState.animateScrollTo(position) }
                        },
                        playSegment = playSegment,
                    )
                },
            icon = R.drawable.ic_android_previous,
            enabled = model.items.isNotEmpty(),
            properties = properties,
        )

        ArrowButton(
            modifier = Modifier
                .constrainAs(buttonNext) {
                    end.linkTo(parent.end)
                    top.linkTo(line.bottom)
                    bottom.linkTo(bottomLine.top)
                    height = Dimension.fillToConstraints
                }
                .clickable {
                    lastScroll.value = System.currentTimeMillis()
                    scrollToNext(
                        items = items.value,
                        scrollX = scrollState.value,
                        spacerAroundWidthPx = spacerWidthPx.value,
                        itemWidthPx = segmentSizePx,
                        scroll = { position ->
                            coroutineScope.launch { scrollState.animateScrollTo(position) }
                        },
                        playSegment = playSegment,
                        switchToLive = switchToLive,
                    )
                },
            icon = R.drawable.ic_android_next,
            enabled = model.items.isNotEmpty(),
            properties = properties,
        )

        val density = LocalDensity.current
        // The spacer is half the layout width minus one 40 dp arrow. At scroll 0 the content start
        // therefore sits under the center. For example, 1080 px at density 3 gives 360 / 2 - 40 =
        // 140 dp, or 420 px. The Row starts 120 px in, and 120 + 420 = 540, the layout's center.
        val spacerWidth = with(density) { rowWidthPx.value.toDp() } / 2 - 40.dp
        spacerWidthPx.value = with(density) { spacerWidth.toPx() }

        Row(
            modifier = Modifier
                .constrainAs(container) {
                    start.linkTo(buttonPrevious.end)
                    end.linkTo(buttonNext.start)
                    top.linkTo(line.bottom)
                    bottom.linkTo(bottomLine.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .horizontalScroll(scrollState)
                .onGloballyPositioned {
                    // A pass counts as a user scroll only while a scroll is in progress and no
                    // programmatic scroll started in the last 200 ms. Animated arrow scrolls do
                    // not stamp lastProgramaticScroll, so their frames are handled as user scrolls
                    // too.
                    val now = System.currentTimeMillis()
                    val isProgramaticScroll =
                        !scrollState.isScrollInProgress || lastProgramaticScroll.value > now - 200
                    if (!isProgramaticScroll)
                        lastScroll.value = now
                    // Compares right edges with scroll plus spacer, the content x under the center
                    // marker.
                    visibleItemIndex.value = items.value.values.count {
                        it.second.right <= scrollState.value + spacerWidthPx.value
                    }
                    handleScroll(
                        scrollState = scrollState,
                        spacerAroundWidthPx = spacerWidthPx.value,
                        isProgramaticScroll = isProgramaticScroll,
                        itemWidthPx = segmentSizePx,
                        items = items.value,
                        requestedPreviews = model.requestedPreviews as MutableList<String>,
                        onPreviewRequested = onPreviewRequested,
                        playSegment = playSegment,
                        switchToLive = switchToLive,
                    )
                }
        ) {
            // Leading spacer, so the first segment can be scrolled to the center.
            Spacer(modifier = Modifier.width(spacerWidth))
            // Segments are drawn only when there are items and no event id. Otherwise the Row
            // holds only this spacer, and a label is shown below.
            if (model.items.isNotEmpty() && model.eventId == null) {
                model.items.forEachIndexed { index, item ->
                    val nextItem = model.items.getOrNull(index + 1)
                    // After layout, each segment replaces its own entry, keyed by id, and the
                    // whole map is re-sorted by left edge.
                    PlaybackSegmentItem(
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            items.value = items.value.toMutableMap().also { segment ->
                                segment[item.id] = item to coordinates.boundsInParent()
                            }.sortedByLeft()
                        },
                        item = item,
                        onSegmentClicked = onSegmentClicked,
                        timetableColor = properties.textColor,
                    )
                    // After each segment comes a gap. It is a small plain gap when the segment has
                    // no end time, and one bar when the segment is the last one or the next one
                    // shares its date. A date change gives two bars in a wider gap.
                    if (item.formattedEndTime == null)
                        Spacer(modifier = Modifier.width(smallSpacing))
                    else if (nextItem == null || item.formattedDate == nextItem.formattedDate)
                        Row(
                            modifier = Modifier
                                .width(mediumSpacing)
                                .fillMaxHeight(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(Spacing.spacing2)
                                    .height(Spacing.spacing16)
                                    .clip(RoundedCornerShape(Spacing.separatorRadius))
                                    .background(AccentColors.accentSteel),
                            )
                        }
                    else
                        Row(
                            modifier = Modifier
                                .width(largeSpacing)
                                .fillMaxHeight(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(Spacing.spacing2)
                                    .height(Spacing.spacing16)
                                    .clip(RoundedCornerShape(Spacing.separatorRadius))
                                    .background(AccentColors.accentSteel),
                            )
                            Box(
                                modifier = Modifier
                                    .padding(start = Spacing.separatorGap)
                                    .width(Spacing.spacing2)
                                    .height(Spacing.spacing16)
                                    .clip(RoundedCornerShape(Spacing.separatorRadius))
                                    .background(AccentColors.accentSteel),
                            )
                        }
                }
                // Trailing spacer, so the last segment's end can reach the center.
                Spacer(modifier = Modifier.width(spacerWidth))
            }
        }

        // The center marker appears only over the segment list. Otherwise a line marker and a text
        // label take its place.
        if (model.items.isNotEmpty() && model.eventId == null) {
            Image(
                imageVector = ImageVector.vectorResource(properties.centerLine),
                modifier = Modifier
                    .constrainAs(marker) {
                        centerHorizontallyTo(parent)
                        top.linkTo(line.bottom)
                        bottom.linkTo(bottomLine.top)
                    },
                contentDescription = null
            )
        } else {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_line),
                contentDescription = null,
                modifier = Modifier.constrainAs(liveMarker) {
                    centerHorizontallyTo(parent)
                    top.linkTo(line.bottom)
                }
            )

            Text(
                text = if (model.eventId != null) {
                    stringResource(R.string.event_id_label) + " " + model.eventId
                } else {
                    stringResource(R.string.label_no_active_alert_selected)
                },
                modifier = Modifier.constrainAs(text) {
                    top.linkTo(liveMarker.bottom)
                    start.linkTo(buttonPrevious.end)
                    end.linkTo(buttonNext.start)
                },
                textAlign = TextAlign.Center,
                style = smallTextStyle.copy(
                    color = properties.textColor
                )
            )
        }
    }
}

/**
 * Draws a 40 dp wide arrow cell. That width must match the 40 dp taken off in the spacer
 * calculation, or the center point drifts. enabled only changes the icon tint; clicks come from
 * the caller's modifier.
 */
@Composable
private fun ArrowButton(
    modifier: Modifier,
    icon: Int,
    enabled: Boolean,
    properties: PlaybackUIProperties,
) {
    Box(
        modifier = modifier
            .width(40.dp)
            .background(properties.arrowBackground),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(icon),
            contentDescription = null,
            tint = if (enabled)
                properties.activeArrowColor else Color.Unspecified,
        )
    }
}

/**
 * Draws the full-width 1 dp black border used above and below the timeline.
 */
@Composable
private fun HorizontalLine(modifier: Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color.Black)
    )
}

// Plays the segment under the timeline center after a user scroll and requests previews around it
private fun handleScroll(
    scrollState: ScrollState,
    spacerAroundWidthPx: Float,
    isProgramaticScroll: Boolean,
    itemWidthPx: Float,
    items: Map<String, Pair<PlaybackSegmentItemModel, Rect>>,
    requestedPreviews: MutableList<String>,
    onPreviewRequested: (itemId: String) -> Unit,
    playSegment: (itemId: String, position: Double) -> Unit,
    switchToLive: () -> Unit,
) {
    val scrollX = scrollState.value
    if (!isProgramaticScroll) {
        val position = scrollX + spacerAroundWidthPx
        // lastStarted is the last segment that starts left of the center point. firstNotEnded is
        // the first segment that ends right of it. Inside a segment the two match. In a gap, the
        // following segment is chosen, and the offset passed is then below 0.
        val lastStarted = items.entries.lastOrNull { position > it.value.second.left }
        val firstNotEnded = items.entries.firstOrNull { position < it.value.second.right }
        val selectedItem = (if (lastStarted == firstNotEnded) lastStarted else null) ?: firstNotEnded
        if (selectedItem != null) {
            val item = selectedItem.value.first
            // Say the center is at 1100 in a segment starting at 1000, with a 200 px nominal
            // width. The offset is then 0.5.
            val offset = (position - selectedItem.value.second.left) / itemWidthPx
            playSegment.invoke(item.id, offset.toDouble())
        } else if (position == spacerAroundWidthPx) {
            playSegment.invoke(items.entries.first().key, 0.0)
        } else {
            // With the center past the last segment end, playback switches to live.
            switchToLive.invoke()
        }
    }
    // Previews are requested on every pass, programmatic ones included.
    requestPreviews(
        scrollX = scrollX,
        spacerAroundWidthPx = spacerAroundWidthPx,
        entries = items,
        requestedPreviews = requestedPreviews,
        onPreviewRequested = onPreviewRequested,
    )
}

/**
 * Asks once per id for a preview of each segment that has no preview data and lies fully within
 * one and a half spacer widths either side of the raw scroll offset. Each id is recorded before
 * the callback, so repeated layout passes do not ask again. With scroll 800 and spacer 300 the
 * window is 350 to 1250.
 */
private fun requestPreviews(
    scrollX: Int,
    spacerAroundWidthPx: Float,
    entries: Map<String, Pair<PlaybackSegmentItemModel, Rect>>,
    requestedPreviews: MutableList<String>,
    onPreviewRequested: (itemId: String) -> Unit,
) {
    val buffer = spacerAroundWidthPx * 1.5
    val from = scrollX - buffer
    val to = scrollX + buffer

    // Only segments lying entirely within the buffered range
    entries.entries.filter {
        from < it.value.second.left && to > it.value.second.right
    }.forEach { (_, value) ->
        if (value.first.previewData == null && !requestedPreviews.contains(value.first.id)) {
            requestedPreviews.add(value.first.id)
            onPreviewRequested(value.first.id)
        }
    }
}

// Jumps to the next event of the current segment, else to the next segment, else to live
private fun scrollToNext(
    items: Map<String, Pair<PlaybackSegmentItemModel, Rect>>,
    scrollX: Int,
    spacerAroundWidthPx: Float,
    itemWidthPx: Float,
    scroll: (Int) -> Unit,
    playSegment: (itemId: String, position: Double) -> Unit,
    switchToLive: () -> Unit,
) {
    val position = scrollX + spacerAroundWidthPx
    // Returns when no segment ends right of the center point.
    val entry = items.entries.firstOrNull { position < it.value.second.right } ?: return
    val item = entry.value.first
    val rect = entry.value.second
    val offset = (position - rect.left) / itemWidthPx
    // An event counts as next only when its start fraction is above 1.1 times the current offset.
    // At 0.5 it must start beyond 0.55. At an offset of 0 or below, any event after the segment
    // start qualifies. The first match in list order wins.
    val nextEvent = item.events.firstOrNull { it.startPercentage / 100F > offset * 1.1 }
    if (nextEvent == null) {
        // The neighbour is taken from the map's left-edge order. Its left edge is moved under the
        // center and it plays from 0.
        val index = items.entries.indexOfFirst { it.key == item.id }
        if (index < items.entries.size - 1) {
            val nextEntry = items.entries.toList()[index + 1]
            scroll((nextEntry.value.second.left - spacerAroundWidthPx).toInt())
            playSegment.invoke(nextEntry.key, 0.0)
            return
        }
        // From the last segment, scroll to the end and go live.
        scroll(Int.MAX_VALUE)
        switchToLive.invoke()
        return
    }
    // Event positions use the measured segment width. With a rect from 1000 to 1200, an event at
    // 75 percent and a 300 px spacer, the target is 1000 + 150 - 300 = 850.
    val eventOffset = (rect.right - rect.left) * nextEvent.startPercentage / 100
    val target = rect.left + eventOffset - spacerAroundWidthPx
    playSegment.invoke(item.id, nextEvent.startPercentage.toDouble() / 100)
    scroll(target.toInt())
}

// Jumps to an earlier event of the current segment, its start, or the previous segment
private fun scrollToPrevious(
    items: Map<String, Pair<PlaybackSegmentItemModel, Rect>>,
    scrollX: Int,
    spacerAroundWidthPx: Float,
    itemWidthPx: Float,
    scroll: (Int) -> Unit,
    playSegment: (itemId: String, position: Double) -> Unit,
) {
    val position = scrollX + spacerAroundWidthPx
    // Falls back to the last segment when the center is past every segment. Going back from live
    // therefore lands in that segment, with an offset that may exceed 1.
    val entry = items.entries.firstOrNull { position < it.value.second.right }
        ?: items.entries.lastOrNull()
        ?: return
    val item = entry.value.first
    val rect = entry.value.second
    val offset = (position - rect.left) / itemWidthPx
    // This takes the latest event below 90% of the current offset. At 0.5 the event must be
    // below 0.45.
    val previousEvent = item.events.filter { it.startPercentage / 100F < offset * 0.9 }
        .maxByOrNull { it.startPercentage }
    if (previousEvent != null) {
        val eventOffset = (rect.right - rect.left) * previousEvent.startPercentage / 100
        val target = rect.left + eventOffset - spacerAroundWidthPx
        playSegment.invoke(item.id, previousEvent.startPercentage.toDouble() / 100)
        scroll(target.toInt())
    } else if (offset > 0.1) {
        scroll((rect.left - spacerAroundWidthPx).toInt())
        playSegment.invoke(item.id, 0.0)
    } else {
        // Near the start it moves to the previous segment's last event in list order, or to that
        // segment's start if it has no events. At the first segment nothing happens.
        val index = items.entries.indexOfFirst { it.key == item.id }
        if (index > 0) {
            val previousEntry = items.entries.toList()[index - 1]
            val lastEvent = previousEntry.value.first.events.lastOrNull()
            if (lastEvent != null) {
                val previousRect = previousEntry.value.second
                val eventOffset = (previousRect.right - previousRect.left) * lastEvent.startPercentage / 100
                scroll((previousRect.left + eventOffset - spacerAroundWidthPx).toInt())
                playSegment.invoke(previousEntry.key, lastEvent.startPercentage.toDouble() / 100)
                return
            }
            scroll((previousEntry.value.second.left - spacerAroundWidthPx).toInt())
            playSegment.invoke(previousEntry.key, 0.0)
        }
    }
}

/**
 * toMap builds a LinkedHashMap, so the left-edge order from sortedBy survives and each helper
 * iterates in that order. When two ids collide, the later pair wins.
 */
private fun Map<String, Pair<PlaybackSegmentItemModel, Rect>>.sortedByLeft(): Map<String, Pair<PlaybackSegmentItemModel, Rect>> =
    toList().sortedBy { it.second.second.left }.toMap().toMutableMap()

/**
 * Gap widths after a segment: small when it has no end time, medium with one separator bar, large
 * with two bars at a date change.
 */
private val smallSpacing: Dp = Spacing.spacing2
private val mediumSpacing: Dp = Spacing.spacing16
private val largeSpacing: Dp = Spacing.spacing24
