/*
 * Merges subject and camera state into one list of home-screen snapshots. combine waits until all
 * five flows have emitted once, then rebuilds the whole list whenever any of them emits.
 */
package app.snapshots

import android.util.Base64
import app.home.model.HomeSnapshot
import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.model.ActiveSubjects
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Subject flags come from membership in ActiveSubjects. A subject's snapshot is null when
 * snapshotUrls has no entry for its id, and subjects never carry proxyAuthorization.
 */
internal fun snapshotsFlow(
    subjectsFlow: Flow<List<Subject>>,
    activeSubjectsFlow: Flow<ActiveSubjects>,
    camerasFlow: Flow<List<CameraWithState>>,
    snapshotUrlsFlow: Flow<Map<String, String?>>,
    checkedIdsFlow: Flow<Set<String>>,
): Flow<List<HomeSnapshot>> = combine(
    subjectsFlow,
    activeSubjectsFlow,
    camerasFlow,
    snapshotUrlsFlow,
    checkedIdsFlow
) { subjects: List<Subject>,
    activeSubjects: ActiveSubjects,
    cameras: List<CameraWithState>,
    snapshotUrls: Map<String, String?>,
    checkedIds: Set<String> ->

    val subjectSnapshots = subjects.map { subject ->
        HomeSnapshot(
            id = subject.id,
            title = subject.name,
            active = activeSubjects.activeIds.contains(subject.id),
            snapshot = snapshotUrls[subject.id],
            null,
            streamingInProgress = activeSubjects.streamingIds.contains(subject.id),
            selected = checkedIds.contains(subject.id),
            isCamera = false,
            proxyAuthorization = null
        )
    }

    // Camera flags come from the camera state, and streaming is always false. proxyAuthorization
    // is Base64 of "username:password" without line breaks, so user "a" and password "b" give
    // "YTpi".
    val cameraSnapshots = cameras.map { cameraWithState ->
        HomeSnapshot(
            id = cameraWithState.genericCamera.id,
            title = cameraWithState.genericCamera.title,
            active = cameraWithState.active,
            snapshot = cameraWithState.snapshotUrl,
            null,
            streamingInProgress = false,
            selected = checkedIds.contains(cameraWithState.genericCamera.id),
            isCamera = true,
            proxyAuthorization = Base64.encodeToString(
                "${cameraWithState.genericCamera.username}:${cameraWithState.genericCamera.password}".toByteArray(),
                Base64.NO_WRAP
            )
        )
    }

    // Subjects come before cameras, and an id present in both lists appears twice.
    subjectSnapshots + cameraSnapshots
}
