/*
 * Draws the plans screen: a Scaffold whose top bar has a back arrow wired to actions.navigateUp,
 * and below it a white sheet with rounded top corners laid out by ConstraintLayout. While
 * data.isLoading is true, the sheet shows only a centred spinner and the add-subject button.
 * Otherwise it shows an intro text, a full-width divider and a scrolling column with one
 * TimePlanItem per subject, filling the space above the button. Every user event leaves through
 * the callbacks in AlleTorListActions, and the only state kept here is the column's scroll
 * position.
 */
package cz.talsator.monitoring.ui.alleTor.list.content

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.compose.ui.Button
import cz.talsator.monitoring.ui.monitoring.settings.content.Colors
import cz.talsator.monitoring.ui.alleTor.list.data.AlleTorListActions
import app.theme.AccentColors
import app.theme.Spacing
import app.subjects.AlleTorListData
import app.subjects.SubjectWithPlans

/**
 * The opt-in covers the experimental Material3 app bar APIs used in the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlleTorListContent(
    data: AlleTorListData,
    actions: AlleTorListActions
) {
    // The transparent container lets whatever lies behind the Scaffold show around the clipped
    // corners of the white sheet.
    Scaffold (
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.plans)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = actions.navigateUp) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_left_narrow),
                            contentDescription = "Localized description",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Colors.iconTint,
                    navigationIconContentColor = Colors.white,
                    titleContentColor = Colors.white,
                )
            )
        },
        containerColor = Color.Transparent
    ) { scaffoldPadding ->
        ConstraintLayout(modifier = Modifier
            .padding(scaffoldPadding)
            .fillMaxSize()
            .clip(
                RoundedCornerShape(
                    topStart = Spacing.spacing16,
                    topEnd = Spacing.spacing16
                )
            )
            .background(color = Color.White)
        ) {
            // All five references are created on every composition, but only those of the active
            // branch, plus the button, get constrained.
            val (title, divider, content, progress, button) = createRefs()

            // The two branches never appear together, so the spinner and the list share the sheet
            // without overlapping.
            if (data.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.constrainAs(progress) {
                        // centerTo(parent) centres the spinner on both axes, ignoring the button
                        // below it.
                        centerTo(parent)
                    },color = AccentColors.accentGray
                )
            } else {
                Text(
                    modifier = Modifier.constrainAs(title) {
                        // The title has only top and start links, so it takes its own measured
                        // width rather than a width set by the parent.
                        top.linkTo(parent.top, margin = Spacing.spacing24)
                        start.linkTo(parent.start, margin = Spacing.spacing16)
                    },
                    text = stringResource(R.string.select_subject_or_create_a_new_one_a_time_plan_helps_you_to_integrate_linux_system_performance_data_and_other_information),
                    style = TextStyle(
                        color = Color(0xFF001933),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.07.em,
                        lineHeight = 13.sp
                    )
                )

                Divider(
                    modifier = Modifier.constrainAs(divider) {
                        // The divider hangs 16 below the title, so its vertical position follows
                        // the title's wrapped height.
                        top.linkTo(title.bottom, margin = Spacing.spacing16)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // With start and end linked to the parent, fillToConstraints stretches the
                        // divider across the full sheet width.
                        width = Dimension.fillToConstraints
                    }
                )

                // The column sits between the divider and a point 16 above the button, so the list
                // can never run under the button.
                Column(
                    modifier = Modifier
                        .constrainAs(content) {
                            top.linkTo(divider.bottom)
                            bottom.linkTo(
                                button.top,
                                margin = Spacing.spacing16
                            )
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                            // Giving the column a bounded height is what lets verticalScroll
                            // scroll the rows instead of letting the column grow past its slot.
                            height = Dimension.fillToConstraints
                        }
                        .verticalScroll(rememberScrollState())
                ) {
                    // Every subject is composed at once, including rows off screen, and each row
                    // gets the same three callbacks.
                    data.subjects.forEach { subject ->
                        TimePlanItem(
                            subjectWithPlans = subject,
                            onClick = actions.onClicked,
                            onIconClick = actions.addPlanClicked,
                            onSwitchChange = actions.planOnUpdated
                        )
                    }

                }
            }

            // The button sits outside the loading check, so it shows in both states and can be
            // tapped while data loads.
            Button(
                modifier = Modifier.constrainAs(button) {
                    // Linking both start and end to the parent centres the button horizontally, 44
                    // above the bottom edge.
                    bottom.linkTo(parent.bottom, margin = Spacing.spacing44)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                text = stringResource(R.string.add_subject),
                backgroundColor = AccentColors.accentSteel,
                onClick = actions.addSubjectClicked
            )

        }
    }
}

/**
 * A fixed two-item list of subjectWithPlans and defaultSubject, in the same form that
 * data.subjects takes.
 */
private val sampleAlleTor: List<SubjectWithPlans> = listOf(
    subjectWithPlans, defaultSubject,
)
