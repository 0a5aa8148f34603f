/*
 * Declares the suspend contract for monitored subjects. It covers creating, updating, deleting and
 * syncing subjects within a group, plus role, recording and activity state. It also covers
 * uploading media files, videos and snapshots, and querying video dates, counts and stored
 * content. Most methods return a Result, so failures arrive as values rather than being thrown.
 */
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

interface SubjectRepositoryApi {

    suspend fun deleteSubject(subjectId: String): Result<Unit>

    /**
     * Returns a plain SubjectAuth rather than a Result, so callers get no wrapped failure to
     * inspect.
     */
    suspend fun getSubjectAuth(): SubjectAuth

    suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>

    /**
     * A successful Result may still hold null, which differs from an empty list.
     */
    suspend fun loadGenericSubjects(logException: Boolean): Result<List<GenericMonitoringSubject>?>

    suspend fun getSubjects(groupId: String, forceOnline: Boolean): Result<List<Subject>>

    suspend fun syncSubjects(): Result<Unit>

    /**
     * Like getSubjectIdentifier and getLastSyncTime, this returns a bare value with no Result
     * wrapper.
     */
    suspend fun getSubjectName(subjectId: String): String

    suspend fun refreshSubjects()

    suspend fun getSubjectVersion(subjectId: String): Result<Int>

    suspend fun setSubjectRole(role: SubjectRole)

    suspend fun setSubjectRecording(subjectId: String, on: Boolean, hoursSaved: Int): Result<Unit>

    suspend fun getSubject(subjectId: String): Result<Subject>

    suspend fun resetSubject(): Result<Unit>

    suspend fun getSubjectMediaUri(): Result<Uri>

    suspend fun getSubjectIdentifier(subjectId: String, forceOnline: Boolean): String

    suspend fun sleep(millis: Long)

    suspend fun uploadFile(uri: Uri): Result<Unit>

    suspend fun deleteImage(uri: Uri): Result<Unit>

    suspend fun isSubjectActive(subjectId: String): Result<Boolean>

    suspend fun getLastSyncTime(): Long

    suspend fun saveGenericSubjects(genericSubjects: List<GenericMonitoringSubject>): Result<Unit>

    suspend fun getSubjectRole(): SubjectRole?

    suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot?>

    /**
     * The date range is passed as strings, and the returned list may contain null entries that
     * callers must skip or handle.
     */
    suspend fun getVideoDates(
        subjectUuid: String,
        from: String,
        to: String
    ): Result<List<VideoDate?>>

    /**
     * Entries may be null, as with getVideoDates.
     */
    suspend fun getVideoCounts(): Result<List<SubjectVideoCount?>>

    suspend fun deleteObjects(objectUuids: List<String>): Result<Unit>

    suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit>

    /**
     * Success may carry null content for the given subject and object pair.
     */
    suspend fun getContent(subjectUuid: String, objectUuid: String): Result<Content?>

    suspend fun createSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject>

    /**
     * Gives a yes or no sync state inside a Result, so a lookup failure is distinct from false.
     */
    suspend fun isSubjectsSynced(): Result<Boolean>
}
