/*
 * Gathers home-screen composables: a logo image, plus a snapshot section and an action bar. The
 * last two unpack HomeMainData and HomeMainActions into the arguments of lower-level composables.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData

val iconRes = R.drawable.aaaaa_ic_logo_word_cloud

@Composable
fun HomeIcon(
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(
            id = R.drawable.aaaaa_ic_logo
        ),
        contentDescription = null,
        modifier = modifier
    )
}

@Composable
fun HomeButton(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit
) {
}

@Composable
fun InstagramItemsList(
    modifier: Modifier = Modifier,
    shownInstagramItems: ShownInstagramItems,
    onClicked: (Any) -> Unit
) {
}

@Composable
fun SnapshotsContent(
    modifier: Modifier = Modifier,
    data: HomeMainData,
    actions: HomeMainActions
) {
    // Calls the overload with the same name. The loading flag drives refreshing, showSnapshotGrid
    // sets the layout switch and hasPremium is passed as selectionMode.
    SnapshotsContent(
        modifier = modifier,
        refreshing = data.isLoading,
        snapshots = data.snapshots,
        snapshotActions = actions.snapshotActions,
        isLayoutSwitched = data.showSnapshotGrid,
        selectionMode = data.hasPremium
    )
}

@Composable
fun HomeActionBar(
    modifier: Modifier = Modifier,
    actions: HomeMainActions
) {
    // Passes the caller's modifier and actions on to UnpairedBox unchanged.
    UnpairedBox(modifier, actions)
}
