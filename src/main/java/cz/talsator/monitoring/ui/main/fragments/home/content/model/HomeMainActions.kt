/*
 * Bundles the home screen's click and start callbacks into one value, and each callback defaults
 * to a lambda that does nothing, so callers pass only the handlers they need.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content.model

/**
 * Snapshot callbacks are nested as one SnapshotActions value rather than listed here, and
 * instagramItemClicked receives an item typed only as Any.
 */
data class HomeMainActions(
    val debugMenuClicked: () -> Unit = {},
    val addDeviceClicked: () -> Unit = {},
    val childClicked: () -> Unit = {},
    val parentClicked: () -> Unit = {},
    val instagramItemClicked: (Any) -> Unit = {},
    val bannerClicked: () -> Unit = {},
    val lastChanceClicked: () -> Unit = {},
    val aiAssistantClicked: () -> Unit = {},
    val snapshotActions: SnapshotActions = SnapshotActions(),
    val startAsVirtualCamera: () -> Unit = {},
    val startMultimonitoring: () -> Unit = {},
    val pairCamera: () -> Unit = {},
    val pairPhone: () -> Unit = {},
)
