/*
 * Shows a playback strip in Compose: two header texts, a live button, an optional deletion warning
 * and a scrollable segment timeline beneath them. The only local state is the selected segment.
 * The timeline sets it when it plays a segment. It is cleared by switching to live or when isLive
 * turns false. The header texts and the live button's enabled flag read it. The live button and
 * the timeline share one scroll state, so the button can scroll the timeline. Local state is
 * updated first, then the caller's callbacks are invoked.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors.colorWarning
import kotlinx.coroutines.launch
import playback2.PlaybackSegmentItemModel
import playback2.PlaybackUIModel
import playback2.PlaybackUIProperties
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing8

@Composable
fun Playback(
    modifier: Modifier = Modifier,
    model: PlaybackUIModel,
    isLive: Boolean,
    properties: PlaybackUIProperties,
    formattedTodayDate: String,
    formattedTodayWeekDay: String,
    onPreviewRequested: (String) -> Unit,
    playSegment: (String, Double) -> Unit,
    switchToLive: () -> Unit,
    onSegmentClicked: (String) -> Unit,
    logEvent: (String) -> Unit,
) {
    // Null means nothing is selected: the header then shows today's date and weekday, and the live
    // button is enabled.
    var selected: PlaybackSegmentItemModel? by remember { mutableStateOf(null) }
    // Keyed on isLive, so this runs on first composition and again only when isLive changes;
    // whenever isLive is false the selection is dropped.
    LaunchedEffect(isLive) {
        if (!isLive) selected = null
    }

    // The height is fixed, and the timeline takes the space left below the live button.
    ConstraintLayout(
        modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp)
            .height(116.dp),
    ) {
        val (
            firstText,
            secondText,
            liveButton,
            deletingIn,
            timeline,
        ) = createRefs()

        // Both LiveButton and PlaybackTimeline need this same instance so the button's scroll
        // moves the timeline.
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()

        // Top-left: the selected segment's start time, or today's date when nothing is selected.
        Text(
            text = selected?.formattedStartTime
                ?: formattedTodayDate,
            modifier = Modifier
                .constrainAs(firstText) {
                    top.linkTo(parent.top, spacing8)
                    start.linkTo(parent.start, spacing16)
                },
            style = smallTextStyle.copy(
                color = properties.textColor,
            ),
        )

        // Centered: the selected segment's end time, or today's weekday.
        Text(
            text = selected?.formattedEndTime
                ?: formattedTodayWeekDay,
            modifier = Modifier
                .constrainAs(secondText) {
                    top.linkTo(parent.top, spacing8)
                    centerHorizontallyTo(parent)
                },
            style = smallTextStyle.copy(
                color = properties.textColor,
            ),
        )

        // Alpha 0 hides the button but keeps its layout slot, so the timeline's top anchor at
        // liveButton.bottom stays put; the click handler also checks showLiveButton, so an
        // invisible button does nothing.
        LiveButton(
            modifier = Modifier
                .constrainAs(liveButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end, spacing16)
                }
                .alpha(
                    if (properties.showLiveButton) 1f else 0f
                ),
            enabled = selected == null,
            onClick = {
                if (properties.showLiveButton) coroutineScope.launch {
                    // scrollTo clamps its target to the scroll range, so Int.MAX_VALUE lands
                    // exactly at the timeline's end.
                    properties.liveButtonClickedEvent?.let(logEvent)
                    // Scroll to the end of the timeline
                    scrollState.scrollTo(Int.MAX_VALUE)
                }
            },
        )

        // Shown only when a selected segment carries a deletion text and the properties allow it;
        // it sits at the right edge on the second text's line.
        if (selected?.formattedDeletingIn != null &&
            properties.showDeletingIn
        ) {
            Text(
                text = selected?.formattedDeletingIn
                    ?: "",
                modifier = Modifier
                    .constrainAs(deletingIn) {
                        centerVerticallyTo(secondText)
                        end.linkTo(parent.end, spacing16)
                    },
                style = TextStyle(
                    color = colorWarning,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                ),
            )
        }

        // Fills the full width between 8dp below the live button and the parent's bottom; its
        // playSegment wrapper looks up the segment by id in model.items, so an unknown id leaves
        // nothing selected.
        PlaybackTimeline(
            modifier = Modifier
                .constrainAs(timeline) {
                    top.linkTo(liveButton.bottom, spacing8)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            model = model,
            properties = properties,
            selected = selected,
            scrollState = scrollState,
            onPreviewRequested = onPreviewRequested,
            onSegmentClicked = onSegmentClicked,
            playSegment = { id, position ->
                val found = model.items.firstOrNull { segment ->
                    segment.id == id
                }
                selected = found
                playSegment(id, position)
            },
            switchToLive = {
                if (properties.showLiveButton) {
                    // Clearing first returns the header to today's date before the caller switches
                    // to live.
                    selected = null
                    switchToLive()
                }
            },
        )
    }
}

/**
 * Color is left unset here; each use adds it with copy.
 */
internal val smallTextStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
)

// The text style the playback strip shares.
internal fun playbackTextStyle() = smallTextStyle

/**
 * Two identical sample segments for previewModel.
 */
private val previewSegments = listOf(
    PlaybackSegmentItemModel("", "", "", "14.2.2024", "Wednesday", 120, emptyList(), null),
    PlaybackSegmentItemModel("", "", "", "14.2.2024", "Wednesday", 120, emptyList(), null),
)

private val previewModel = PlaybackUIModel(
    items = previewSegments,
)
