/*
 * Draws the home screen's snapshot list below a filter pill and a layout toggle, all inside
 * pull-to-refresh. The filter choice and the menu visibility are kept in local remembered state.
 * The data, the refreshing flag, the layout mode and the selection mode all come from the caller.
 * User intents go out through SnapshotActions as refresh and switchLayoutClicked, and they change
 * the screen only when the caller recomposes with new arguments. On each composition the list is
 * filtered by its active flag and then shown either in a GridLayout of two or four columns or as a
 * padded single column, with the refresh indicator drawn over the top.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import cz.talsator.monitoring.ui.compose.ui.GridLayout
import cz.talsator.monitoring.ui.main.fragments.home.content.model.SnapshotActions
import app.home.model.HomeSnapshot
import app.theme.AccentColors
import app.theme.Spacing

/**
 * These are ready-made Text slots, each rendering one string resource.
 */
internal val snapshotsTextLambda1 = @Composable {
                        Text(stringResource(R.string.lbl_snapshots))
                    }

internal val snapshotsTextLambda2 = @Composable {
                    Text(stringResource(R.string.ic_config))
                }

/**
 * The opt-in is needed because the Material3 pull-to-refresh modifier, state and indicator are
 * marked as experimental API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SnapshotsContent(
    modifier: Modifier = Modifier,
    refreshing: Boolean,
    snapshots: List<HomeSnapshot>,
    snapshotActions: SnapshotActions,
    isLayoutSwitched: Boolean,
    selectionMode: Boolean
) {
    // The pullToRefresh modifier and the Indicator must share this one state instance, so that the
    // indicator follows the pull distance the gesture records.
    val pullRefreshState = rememberPullToRefreshState()

    // This is plain remember and not rememberSaveable, so the filter goes back to false (all
    // snapshots) whenever the composable leaves composition or the activity is recreated, for
    // example on rotation.
    var isFilterEnabled by remember { mutableStateOf(false) }
    // Clicking the pill sets this to true. A dismiss or either menu item sets it back to false.
    var isPopupMenuOn by remember { mutableStateOf(false) }

    // A pull past the threshold asks the caller to refresh; the spinner follows the caller's
    // refreshing flag, not the gesture. The Box lets the indicator overlay the top of the content.
    Box(modifier = modifier.pullToRefresh(isRefreshing = refreshing, state = pullRefreshState, onRefresh = { snapshotActions.refresh() })) {
        // The filter row and the snapshots scroll together as one column. In the list branch every
        // item is composed at once rather than lazily.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The modifier order matters here. Weight gives the pill all the row width the
                // toggle icon leaves over. Clip comes before background and clickable, so both the
                // fill and the ripple keep the 20.dp rounded shape.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(end = Spacing.filterEndPadding)
                        .weight(1f)
                        .height(34.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(HomeColors.secondaryLight)
                        .clickable { isPopupMenuOn = true }
                ) {
                    // These two references let the label sit at the start edge and the arrow at
                    // the end edge, each inset by spacing16.
                    val (dropDownText, icon) = createRefs()
                    Box(modifier = Modifier.constrainAs(dropDownText) {
                        start.linkTo(parent.start, Spacing.spacing16)
                        centerVerticallyTo(parent)
                    }) {
                        // The label shows the current filter, not the menu state, so it changes
                        // only after an item is picked.
                        Text(
                            text = stringResource(
                                if (isFilterEnabled) {
                                    R.string.activeSnapshots
                                } else {
                                    R.string.allSnapshots
                                }
                            ),
                            color = AccentColors.accentSteel
                        )

                        // The menu is declared inside the label's Box, so it is anchored to that
                        // Box and opens under the label.
                        DropdownMenu(
                            expanded = isPopupMenuOn,
                            onDismissRequest = { isPopupMenuOn = false },
                            modifier = Modifier.padding(top = Spacing.spacing4)
                        ) {
                            // Each item sets the filter and closes the menu. Picking the option
                            // that is already active only closes the menu.
                            DropdownMenuItem(
                                text = { Text(text = stringResource(R.string.allSnapshots)) },
                                onClick = {
                                    isFilterEnabled = false
                                    isPopupMenuOn = false
                                }
                            )

                            DropdownMenuItem(
                                text = { Text(text = stringResource(R.string.activeSnapshots)) },
                                onClick = {
                                    isFilterEnabled = true
                                    isPopupMenuOn = false
                                }
                            )
                        }
                    }

                    Image(
                        painter = painterResource(id = R.drawable.ic_dropdown),
                        contentDescription = null,
                        modifier = Modifier.constrainAs(icon) {
                            end.linkTo(parent.end, Spacing.spacing16)
                            centerVerticallyTo(parent)
                        }
                    )
                }

                // A click only notifies the caller. The icon and the layout change only if the
                // caller then passes a flipped isLayoutSwitched.
                Image(
                    painter = painterResource(
                        if (isLayoutSwitched.not()) {
                            R.drawable.ic_layout_default
                        } else {
                            R.drawable.ic_layout_switched
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.clickable { snapshotActions.switchLayoutClicked() }
                )
            }

            // This comes from a boolean resource, which can differ by resource qualifier, not from
            // the live screen orientation.
            val isPortraitMode = LocalContext.current.resources.getBoolean(R.bool.portrait_mode)

            // The list is refiltered on every recomposition. For example, with five snapshots of
            // which two are active, turning the filter on shows two and turning it off shows all
            // five.
            val filteredSnapshots = snapshots.filter { snapshot ->
                if (isFilterEnabled) {
                    snapshot.active
                } else {
                    true
                }
            }

            // Both flags true gives a four-column grid, and exactly one true gives two columns.
            // Only when both are false does the screen fall back to the single-column list below.
            if (isLayoutSwitched || isPortraitMode) {
                val orientation = LocalConfiguration.current.orientation
                // The index refers to the filtered list, and itemCount is taken from that same
                // list. The selection mode is forwarded as compact to every item.
                GridLayout(
                    columns = if (isLayoutSwitched && isPortraitMode) 4 else 2,
                    itemCount = filteredSnapshots.count(),
                    itemSpacing = Spacing.spacing8,
                    rowSpacing = Spacing.spacing8
                ) { index ->
                    SnapshotItem(
                        modifier = Modifier.fillMaxWidth(),
                        snapshot = filteredSnapshots[index],
                        actions = snapshotActions,
                        compact = selectionMode
                    )
                }
            } else {
                // The top padding spaces each item from the one above, and it also spaces the
                // first item from the filter row.
                filteredSnapshots.forEach { snapshot ->
                    SnapshotItem(
                        modifier = Modifier
                            .padding(top = Spacing.spacing16)
                            .fillMaxWidth(),
                        snapshot = snapshot,
                        actions = snapshotActions,
                        compact = selectionMode
                    )
                }
            }
        }

        // The indicator is declared after the Column in the same Box, so it draws above the
        // scrolling content, centred at the top.
        PullToRefreshDefaults.Indicator(
            state = pullRefreshState,
            isRefreshing = refreshing,
            modifier = Modifier.align(Alignment.TopCenter),
            // Indicator stays transparent until the user starts pulling
            containerColor = Color.Transparent.takeIf { pullRefreshState.distanceFraction == 0f } ?: Color.White
        )
    }
}
