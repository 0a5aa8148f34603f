package cz.talsator.monitoring.core.repositories.subject

import android.net.Uri
import app.network.MonitoringApi
import com.google.gson.Gson
import com.google.gson.JsonParser
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.VideoDate
import java.io.File
import timber.log.Timber

/**
 * Subjects come from the backend and are kept in memory until refreshSubjects; the subjects chosen
 * for monitoring, the role and the playback settings live in storage.
 */
class SubjectRepositoryImpl(
    private val deviceService: DeviceService,
    private val api: MonitoringApi,
    private val storage: MonitoringStorage,
    private val gson: Gson,
    private val defaultName: String,
) : SubjectRepository {

    private var cachedSubjects: List<Subject>? = null
    private var lastGroupId: String? = null

    /** The group last asked for, else the one of the stored user. */
    private fun groupId(): String? =
        lastGroupId ?: storage.getUser()?.let { gson.fromJson(it, User::class.java).groupId }

    override suspend fun getSubjectsByGroup(groupId: String, forceOnline: Boolean): Result<List<Subject>> {
        cachedSubjects?.takeIf { !forceOnline && groupId == lastGroupId }?.let { return Result.success(it) }
        return api.getSubjects(groupId).map { it.orEmpty() }.onSuccess {
            lastGroupId = groupId
            cachedSubjects = it
        }
    }

    override suspend fun getSubject(subjectId: String): Result<Subject> {
        cachedSubjects?.firstOrNull { it.id == subjectId }?.let { return Result.success(it) }
        val groupId = groupId() ?: return Result.failure(IllegalStateException("No group"))
        return getSubjectsByGroup(groupId, true).mapCatching { subjects ->
            subjects.firstOrNull { it.id == subjectId } ?: throw NoSuchElementException("No subject $subjectId")
        }
    }

    override suspend fun getSubjectName(subjectId: String, forceRefresh: Boolean): String =
        api.getSubjectToken(subjectId).getOrDefault("")

    override suspend fun getSubjectUuid(subjectId: String): String =
        api.getUserAgent() + "v1/images/" + subjectId

    override suspend fun createSubject(groupId: String, subject: Subject): Result<Subject> =
        api.createSubject(groupId, subject).mapCatching { requireNotNull(it) }.onSuccess { cachedSubjects = null }

    override suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject> =
        api.updateSubject(groupId, subject).mapCatching { requireNotNull(it) }.onSuccess { cachedSubjects = null }

    override suspend fun removeSubject(subjectId: String): Result<Unit> =
        api.deleteSubject(subjectId).onSuccess { cachedSubjects = null }

    override suspend fun syncSubjects(): Result<Unit> {
        val groupId = groupId() ?: return Result.success(Unit)
        return getSubjectsByGroup(groupId, true).map { }
    }

    override suspend fun refreshSubjects() {
        cachedSubjects = null
    }

    override suspend fun getGenericSubjects(logException: Boolean): Result<List<GenericMonitoringSubject>> = try {
        val json = storage.getActualSubject()
        val subjects = if (json.isNullOrEmpty()) emptyList() else JsonParser.parseString(json).asJsonArray.map {
            val item = it.asJsonObject
            if (item.has("camera")) {
                GenericMonitoringSubject.Camera(gson.fromJson(item.get("camera"), GenericCamera::class.java))
            } else {
                GenericMonitoringSubject.GenericSubject(gson.fromJson(item.get("subject"), Subject::class.java))
            }
        }
        Result.success(subjects)
    } catch (e: Exception) {
        if (logException) Timber.e(e, "Cannot read the monitored subjects")
        Result.failure(e)
    }

    override suspend fun saveGenericSubjects(subjects: List<GenericMonitoringSubject>): Result<Unit> = runCatching {
        storage.setActualSubject(gson.toJson(subjects))
    }

    override suspend fun clearSubjects(): Result<Unit> = runCatching {
        storage.clearActualSubject()
    }

    override suspend fun getRole(): SubjectRole =
        storage.getSelectedSubjectRole()?.let { role -> SubjectRole.entries.firstOrNull { it.name == role } }
            ?: SubjectRole.NONE

    override suspend fun updateRole(role: SubjectRole) {
        storage.setSelectedSubjectRole(role.name)
    }

    override suspend fun delay(millis: Long) {
        storage.setMonitoringStartTime(millis)
    }

    override suspend fun getLastSyncTime(): Long = storage.getMonitoringStartTime()

    override suspend fun isSubjectActive(subjectId: String): Result<Boolean> = runCatching {
        storage.isSubjectPlaybackOn(subjectId)
    }

    override suspend fun setRetention(subjectId: String, on: Boolean, hoursSaved: Int): Result<Unit> = runCatching {
        storage.setSubjectPlaybackOn(subjectId, on)
        storage.setPlaybackSubjectHoursSaved(subjectId, hoursSaved)
    }

    override suspend fun getPendingCount(subjectId: String): Result<Int> = runCatching {
        storage.getPlaybackSubjectHoursSaved(subjectId)
    }

    override suspend fun getAuth(): SubjectAuth = api.getSubjectAuth()

    override suspend fun getSnapshotUri(): Result<Uri> = deviceService.createMediaUri()

    override suspend fun importFromUri(uri: Uri): Result<Unit> = deviceService.deleteImage(uri)

    override suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit> =
        api.uploadMediaFile(subjectMediaFile)

    override suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot?> =
        api.uploadSnapshot(subjectId, imageByteArray)

    override suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit> =
        api.uploadVideos(subjectId, videos)

    override suspend fun getVideoDates(subjectId: String, from: String, to: String): Result<List<VideoDate>> =
        api.getVideoDates(subjectId, from, to).map { it.orEmpty() }

    override suspend fun getVideoCounts(): Result<List<SubjectVideoCount>> =
        api.getVideoCounts().map { it.orEmpty() }

    override suspend fun hasPendingUploads(): Result<Boolean> =
        getVideoCounts().map { counts -> counts.any { it.videoCount > 0 } }

    override suspend fun getContent(subjectId: String, videoUuid: String): Result<Content> =
        api.getContent(subjectId, videoUuid).mapCatching { requireNotNull(it) }

    override suspend fun deleteObjects(objectUuids: List<String>): Result<Unit> =
        api.deleteObjects(objectUuids)
}
