/*
 * Home-screen composables that pass HomeMainData and HomeMainActions down to lower-level content.
 * The paired state goes to SnapshotsContent and the unpaired state to UnapiredBox. The file also
 * supplies the app logo image and a drawable id for the virtual camera icon.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData

import unnamed.SnapshotsContent

@Composable
fun PairedSubjects(
    modifier: Modifier = Modifier,
    data: HomeMainData,
    actions: HomeMainActions
) {
    // The whole HomeMainActions object acts as the subject-click handler, while snapshot callbacks
    // come from actions.snapshotActions. The third badge shows only when thirdBadgeEnabled and
    // thirdBadgeAllowed are both true, so enabled but not allowed keeps it hidden.
    SnapshotsContent(
        modifier = modifier,
        cameraWithStates = data.snapshots,
        snapshotActions = actions.snapshotActions,
        onSubjectSnapshotClicked = actions,
        shouldLoadSnapshots = data.shouldLoadSnapshots,
        pairingVisible = data.pairingVisible,
        badge1Visible = data.firstBadgeVisible,
        badge2Visible = data.secondBadgeVisible,
        badge3Visible = data.thirdBadgeEnabled && data.thirdBadgeAllowed,
    )
}

@Composable
fun UnpairedContent(
    modifier: Modifier = Modifier,
    actions: HomeMainActions,
) {
    UnapiredBox(
        modifier = modifier,
        actions = actions
    )
}

@Composable
fun AppLogoImage(
    modifier: Modifier = Modifier
) {
    // A null contentDescription marks the logo as decorative, so accessibility services skip it.
    Image(
        painter = painterResource(id = R.drawable.ic_app_name),
        contentDescription = null,
        modifier = modifier,
    )
}

@Composable
fun InstagramContent(
    modifier: Modifier = Modifier,
    shownInstagramItems: ShownInstagramItems,
    onClicked: (Any) -> Unit
) {
}

@Composable
fun BuddyBannerContent(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onClicked: () -> Unit
) {
}

/**
 * Holds a drawable resource id, not a painter, so callers must resolve it themselves, for example
 * with painterResource.
 */
val VirtualCameraIcon: Int = R.drawable.ic_virtual_camera
