/*
 * Merges five flows into one list of home-screen tiles, turning each subject into a plain tile and
 * each camera into a camera tile that carries a Base64 credential token. combine emits nothing
 * until every source has emitted once. After that, it rebuilds the whole list from the latest
 * values whenever any source changes.
 */
package cz.talsator.monitoring.ui.main.fragments.home.model

import android.util.Base64
import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.device.models.Subject
import app.home.model.HomeSnapshot
import cz.talsator.monitoring.ui.main.model.ActiveSubjects
import kotlin.text.Charsets
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

fun combineSnapshots(
    subjectsFlow: Flow<List<Subject>>,
    activeSubjectsFlow: Flow<ActiveSubjects>,
    camerasFlow: Flow<List<CameraWithState>>,
    snapshotUrlsFlow: Flow<Map<String, String>>,
    checkedIdsFlow: Flow<Set<String>>,
): Flow<List<HomeSnapshot>> = combine(
    subjectsFlow, activeSubjectsFlow, camerasFlow, snapshotUrlsFlow, checkedIdsFlow
) { subjects, active, cameras, urls, checkedIds ->
    val subjectSnapshots = subjects.map { subject ->
        val isActive = active.activeSubjectIds.contains(subject.id)
        // A subject with no entry in the URL map gets a null snapshotUrl rather than an error.
        val snapshotUrl = urls[subject.id]
        val playbackActive = active.activePlaybackIds.contains(subject.id)
        val isChecked = checkedIds.contains(subject.id)

        HomeSnapshot(
            id = subject.id,
            name = subject.name,
            active = isActive,
            snapshotUrl = snapshotUrl,
            slaveDeviceName = null,
            playbackActive = playbackActive,
            checked = isChecked,
            isCamera = false,
            cameraCredentials = null,
        )
    }
    // A camera's activity and snapshot URL come from CameraWithState itself, not from
    // activeSubjects or the URL map; only the checked set is shared with subjects.
    val cameraSnapshots = cameras.map { cameraWithState ->
        val cam = cameraWithState.genericCamera
        val isChecked = checkedIds.contains(cam.id)
        // Basic-auth style "user:password" token for the camera snapshot request
        val credentials = Base64.encodeToString(
            "${cam.username}:${cam.password}".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        HomeSnapshot(
            id = cam.id,
            name = cam.title,
            active = cameraWithState.active,
            snapshotUrl = cameraWithState.snapshotUrl,
            slaveDeviceName = null,
            playbackActive = false,
            checked = isChecked,
            isCamera = true,
            cameraCredentials = credentials
        )
    }
    // Subject tiles always come first, in subject order, followed by camera tiles in camera order;
    // an empty source just contributes nothing.
    subjectSnapshots + cameraSnapshots
}
