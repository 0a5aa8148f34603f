package cz.talsator.monitoring.core.repositories.subject

import android.net.Uri
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.VideoDate
import java.io.File

/**
 * The monitored subjects of the user's group, the ones chosen for monitoring on this device and
 * their media. Methods returning Result report failures as values.
 */
interface SubjectRepository {
    suspend fun getSubjectsByGroup(groupId: String, forceOnline: Boolean): Result<List<Subject>>
    suspend fun getSubject(subjectId: String): Result<Subject>
    /** The URL of the subject's latest snapshot, "" when it has none. */
    suspend fun getSubjectName(subjectId: String, forceRefresh: Boolean): String
    /** The URL the subject's custom avatar is loaded from (the REST base + "v1/images/" + id). */
    suspend fun getSubjectUuid(subjectId: String): String
    suspend fun createSubject(groupId: String, subject: Subject): Result<Subject>
    suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject>
    suspend fun removeSubject(subjectId: String): Result<Unit>
    /** Downloads the subjects of the user's group again. */
    suspend fun syncSubjects(): Result<Unit>
    /** Drops the cached subjects, so the next read goes online. */
    suspend fun refreshSubjects()

    /** The subjects this device monitors or is monitored as. */
    suspend fun getGenericSubjects(logException: Boolean): Result<List<GenericMonitoringSubject>>
    suspend fun saveGenericSubjects(subjects: List<GenericMonitoringSubject>): Result<Unit>
    suspend fun clearSubjects(): Result<Unit>
    suspend fun getRole(): SubjectRole
    suspend fun updateRole(role: SubjectRole)
    /** Stores when monitoring of the saved subjects started. */
    suspend fun delay(millis: Long)
    suspend fun getLastSyncTime(): Long

    /** Playback recording of a subject: on or off, and how many hours are kept. */
    suspend fun isSubjectActive(subjectId: String): Result<Boolean>
    suspend fun setRetention(subjectId: String, on: Boolean, hoursSaved: Int): Result<Unit>
    suspend fun getPendingCount(subjectId: String): Result<Int>

    suspend fun getAuth(): SubjectAuth
    /** A new Uri a photo of a subject can be taken into. */
    suspend fun getSnapshotUri(): Result<Uri>
    /** Deletes a photo taken into a Uri from getSnapshotUri. */
    suspend fun importFromUri(uri: Uri): Result<Unit>
    suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>
    suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot?>
    suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit>
    suspend fun getVideoDates(subjectId: String, from: String, to: String): Result<List<VideoDate>>
    suspend fun getVideoCounts(): Result<List<SubjectVideoCount>>
    suspend fun hasPendingUploads(): Result<Boolean>
    suspend fun getContent(subjectId: String, videoUuid: String): Result<Content>
    suspend fun deleteObjects(objectUuids: List<String>): Result<Unit>
}
