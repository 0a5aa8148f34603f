/*
 * Renders the new-plan screen: a top bar with a back button, then a white panel with rounded top
 * corners holding the subject name, two pill toggles for the time-plan and scheduler tabs, the
 * selected tab's content and an optional underlined delete link. All displayed state comes in
 * through NewPlanData, and every tap goes out through a NewPlanActions callback, so the composable
 * keeps no state of its own. After selectTab is called, the pills and content change only once the
 * caller supplies data with the new selectedTab. The panel's children are placed with
 * ConstraintLayout references created per composition.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.compose.ui.textButton
import cz.talsator.monitoring.ui.monitoring.settings.content.Colors
import cz.talsator.monitoring.ui.alleTor.newPlan.model.NewPlanActions
import timeplan.data.NewPlanData
import app.theme.AccentColors
import app.theme.Spacing
import app.timeplan.ui.PlanType

/**
 * Background of whichever pill is not selected; the selected pill swaps to the accent gray, so the
 * two states use inverted colors.
 */
private val containerColor = Color(0xFFE2F5FB)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewPlanContent(data: NewPlanData, actions: NewPlanActions) {
    // The transparent container lets whatever is behind this screen show around the panel's
    // rounded top corners.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.newPlan)) },
                navigationIcon = {
                    IconButton(onClick = actions.navigateUp) {
                        Icon(
                            painter = painterResource(R.drawable.ic_back),
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Colors.onPrimaryColor,
                    navigationIconContentColor = Colors.white,
                    titleContentColor = Colors.white
                )
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        ConstraintLayout(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .clip(
                    RoundedCornerShape(
                        topStart = Spacing.spacing16,
                        topEnd = Spacing.spacing16
                    )
                )
                .background(Color.White)
        ) {
            // The footer reference is always created but is attached to a composable, and used as
            // an anchor by the content, only when showDeleteButton is true.
            val (title, timePill, schedulerPill, tabContent, footer) = createRefs()

            // If selectedTab matches neither value, both flags are false and neither pill is
            // highlighted, while the content still takes the scheduler branch below because that
            // branch is a plain else.
            val isTimePlan = data.selectedTab == PlanType.TIMEPLAN
            val isScheduler = data.selectedTab == PlanType.SCHEDULER

            Text(
                text = data.subjectName,
                modifier = Modifier.constrainAs(title) {
                    // Linking both start and end to the parent centers the subject name
                    // horizontally.
                    top.linkTo(parent.top, margin = Spacing.spacing24)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                color = AccentColors.accentTeal,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Box(
                modifier = Modifier
                    .constrainAs(timePill) {
                        // The time pill's end links to the scheduler pill's start, and the
                        // scheduler pill's start links back to this pill's end, so the two form a
                        // horizontal chain between the parent edges and are centered together as a
                        // pair.
                        top.linkTo(title.bottom, margin = Spacing.spacing20)
                        start.linkTo(parent.start)
                        end.linkTo(schedulerPill.start)
                    }
                    .clip(RoundedCornerShape(Spacing.spacing20))
                    .background(if (isTimePlan) AccentColors.accentGray else containerColor)
                    .clickable { actions.selectTab(PlanType.TIMEPLAN) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.timePlan),
                    modifier = Modifier.padding(
                        horizontal = Spacing.spacing40,
                        vertical = Spacing.spacing8
                    ),
                    color = if (isTimePlan) {
                        Color.White
                    } else {
                        AccentColors.accentGray
                    }
                )
            }

            Box(
                modifier = Modifier
                    .constrainAs(schedulerPill) {
                        top.linkTo(title.bottom, margin = Spacing.spacing20)
                        start.linkTo(timePill.end)
                        end.linkTo(parent.end)
                    }
                    .clip(RoundedCornerShape(Spacing.spacing20))
                    .background(if (isScheduler) AccentColors.accentGray else containerColor)
                    .clickable { actions.selectTab(PlanType.SCHEDULER) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.scheduler),
                    modifier = Modifier.padding(
                        horizontal = Spacing.spacing40,
                        vertical = Spacing.spacing8
                    ),
                    color = if (isScheduler) {
                        Color.White
                    } else {
                        AccentColors.accentGray
                    }
                )
            }

            // fillToConstraints makes the content's width and height equal to the space between
            // its anchors. With the delete link shown, the content ends 24 above the footer, and
            // the footer sits 32 above the panel bottom. Without the link, the content runs to the
            // panel bottom.
            val contentModifier = Modifier.constrainAs(tabContent) {
                top.linkTo(timePill.bottom, margin = Spacing.spacing24)
                // This condition must match the one guarding the delete link below; otherwise the
                // content would link to a footer reference with no composable placed on it.
                if (data.showDeleteButton) {
                    bottom.linkTo(footer.top, margin = Spacing.spacing24)
                } else {
                    bottom.linkTo(parent.bottom)
                }
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }

            // Both tabs receive the same modifier, so whichever tab is shown fills the same slot.
            if (data.selectedTab == PlanType.TIMEPLAN) {
                TimePlanTabContent(contentModifier, data, actions)
            } else {
                SchedulerTabContent(contentModifier, data, actions)
            }
            if (data.showDeleteButton) {
                // The delete link is composed only when the flag is set, and tapping it calls
                // deletePlan directly, with no confirmation step here.
                textButton(
                    modifier = Modifier.constrainAs(footer) {
                        bottom.linkTo(parent.bottom, margin = Spacing.spacing32)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    text = stringResource(R.string.delete),
                    onClick = actions.deletePlan,
                    textDecoration = TextDecoration.Underline
                )
            }
        }
    }
}
