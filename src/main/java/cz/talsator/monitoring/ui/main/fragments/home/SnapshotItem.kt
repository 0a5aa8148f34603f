/*
 * Models the home snapshot list as a closed set of entries: a subject with its state, a camera
 * with its state, or the single pairing banner.
 */
package cz.talsator.monitoring.ui.main.fragments.home

import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.models.SubjectWithState

import kotlin.jvm.JvmInline

sealed interface SnapshotItem {
    @JvmInline
    value class SubjectSnapshot(val subjectWithState: SubjectWithState): SnapshotItem

    @JvmInline
    value class CameraSnapshot(val cameraWithState: CameraWithState): SnapshotItem

    data object PairingBanner: SnapshotItem
}
