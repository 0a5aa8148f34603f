/*
 * Shows the records screen as one of three views: the detail view for a chosen subject, an empty
 * state, or a scrolling list of subjects with their video counts. RecordsContent picks the view
 * from its arguments. The one RecordsContentActions bundle is split up, so each view gets only the
 * callbacks it needs. The sample values at the end are fixed inputs built from the same model
 * types.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import calendar.model.CalendarDay
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.network.models.SubjectWithAvatarVideoCount
import org.joda.time.DateTime
import playback2.PlaybackUIModel
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors.colorSurface
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors.colorTransparent
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing24

@Composable
fun RecordsContent(
    subjectVideoCounts: List<SubjectWithAvatarVideoCount>,
    subjectVideoCount: SubjectWithAvatarVideoCount?,
    calendarDays: List<CalendarDay>,
    time: DateTime?,
    videos: PlaybackUIModel,
    actions: RecordsContentActions,
) {
    // The layout fills all the space it is given and holds a single constrained child, whichever
    // view is chosen.
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val (content) = createRefs()

        // Linking all four edges with fillToConstraints makes the child exactly the parent's size.
        // Only the empty and list views receive this modifier.
        val contentModifier = Modifier.constrainAs(content) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }

        when {
            // The branch order matters: a chosen subject wins even when the subject list is empty.
            // The detail view gets calendar, date and playback data plus the whole actions bundle,
            // but no layout modifier.
            subjectVideoCount != null -> {
                RecordsSectionDetail(
                    calendarDays = calendarDays,
                    date = time,
                    videos = videos,
                    actions = actions,
                )
            }
            // This is reached only when no subject is chosen, so an empty list shows the empty
            // state with just the back callback.
            subjectVideoCounts.isEmpty() -> {
                RecordsEmpty(
                    modifier = contentModifier,
                    onBackBtnClicked = actions.onBackBtnClicked,
                )
            }
            else -> {
                // Used when no subject is chosen and at least one entry exists. Only the section
                // click callback is passed on.
                SubjectList(
                    modifier = contentModifier,
                    list = subjectVideoCounts,
                    onSectionClicked = actions.onSectionClicked,
                )
            }
        }
    }
}

@Composable
private fun SubjectList(
    modifier: Modifier = Modifier,
    list: List<SubjectWithAvatarVideoCount>,
    onSectionClicked: (String) -> Unit,
) {
    // The constrained modifier comes first, then full height and vertical scrolling. A long list
    // therefore scrolls inside the parent's bounds instead of growing past them.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.records_list_title),
            modifier = Modifier
                .padding(
                    start = spacing16,
                    top = spacing24
                ),
            style = TextStyle(
                color = colorSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                letterSpacing = 0.07.em,
                lineHeight = 13.sp
            )
        )
        // Drawn in a transparent colour, so it adds 16 of top padding without a visible line.
        Divider(
            modifier = Modifier.padding(top = spacing16),
            color = colorTransparent
        )
        // Emits one RecordSection per entry in list order. The fields map across by position,
        // videoCount to upcomingRecords and hasNewVideo to recordsChanged, and every row shares
        // the same click callback.
        list.forEach { subjectVideoCount: SubjectWithAvatarVideoCount ->
            RecordSection(
                uuid = subjectVideoCount.subjectUuid,
                name = subjectVideoCount.subjectName,
                upcomingRecords = subjectVideoCount.videoCount,
                recordsChanged = subjectVideoCount.hasNewVideo,
                avatarType = subjectVideoCount.avatarType,
                avatarBitmap = subjectVideoCount.photo,
                onClicked = onSectionClicked
            )
        }
    }
}

/**
 * Two entries with different names, counts, avatar types and new-video flags, and no photo.
 */
private val sampleSubjectVideoCounts = listOf(
    SubjectWithAvatarVideoCount("", "Living room", 5, AvatarType.DEFAULT_1, null, true),
    SubjectWithAvatarVideoCount("", "Garage", 3, AvatarType.DEFAULT_3, null, false),
)

private val sampleSubjectVideoCount = SubjectWithAvatarVideoCount("", "", 0, AvatarType.DEFAULT_1, null, false)

private val sampleDate = DateTime.now()

private val sampleVideos = PlaybackUIModel(null, null, null, emptyList(), null)
