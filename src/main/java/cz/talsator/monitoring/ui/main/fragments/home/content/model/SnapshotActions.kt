/*
 * Groups the callbacks for snapshot items and their grid, so HomeMainActions can carry all of them
 * as one field.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content.model

/**
 * Handlers for a single item take a String argument; every default is an empty lambda, so an
 * action left unset does nothing.
 */
data class SnapshotActions(
    val snapshotClicked: (String) -> Unit = {},
    val snapshotPlaybackClicked: (String) -> Unit = {},
    val snapshotCheckClicked: (String) -> Unit = {},
    val showPremiumDialog: () -> Unit = {},
    val switchLayoutClicked: () -> Unit = {},
    val editSubjectClicked: (String) -> Unit = {},
    val editCameraClicked: (String) -> Unit = {},
    val deleteSubjectClicked: (String) -> Unit = {},
    val deleteCameraClicked: (String) -> Unit = {},
    val refresh: () -> Unit = {},
)
