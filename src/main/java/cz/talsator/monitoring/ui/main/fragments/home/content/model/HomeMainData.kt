/*
 * Holds the home screen's display state as one immutable value: the loading state, the paired
 * name, the snapshot list, the Instagram items, and flags that switch single sections on or off.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content.model

import cz.talsator.monitoring.core.models.ShownInstagramItems
import app.home.model.HomeSnapshot

/**
 * The defaults describe a screen that is not loading and has no snapshots, but still allows
 * snapshots and shows the toolbar add-device button and the AI assistant bubble; since every field
 * is val, changes are made through copy.
 */
data class HomeMainData(
    val isLoading: Boolean = false,

    val pairedWithName: String = "",

    val canShowSnapshots: Boolean = true,
    val snapshots: List<HomeSnapshot> = emptyList(),

    val shownInstagramItems: ShownInstagramItems = ShownInstagramItems(),
    val showAiAssistantBubble: Boolean = true,
    val showLastChanceBox: Boolean = false,

    val showSnapshotGrid: Boolean = false,
    val showToolbarAddDevice: Boolean = true,
    val showSwipeToRefresh: Boolean = false,
    val showStartAsCamera: Boolean = false,

    val hasPremium: Boolean = false,
    val showStartMultiMonitoring: Boolean = false,
)
