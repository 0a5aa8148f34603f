package cz.talsator.monitoring.ui.main.fragments.records

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.ClearLocalVideosAndPhotosUseCase
import app.domain.DeleteRemoteVideoUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.GenerateEncodedVideoThumbnailUseCase
import app.domain.GetDeviceFileUseCase
import app.domain.GetRemoteVideosUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectVideoCountUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.LoadLocalPhotosUseCase
import app.domain.LoadLocalVideosUseCase
import app.domain.LoadRemoteDBVideosUseCase
import calendar.model.CalendarDay
import calendar.model.buildCalendarDays
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.network.models.RecordedVideo
import cz.talsator.monitoring.network.models.SubjectWithAvatarVideoCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import videos.startTime

/**
 * Cloud recordings of the account's subjects: the subject list with video counts, then one
 * subject's clips by calendar week, with play, share and delete.
 */
class RecordsVM internal constructor(
    private val getSubjectVideoCountUseCase: GetSubjectVideoCountUseCase,
    private val getRemoteVideosUseCase: GetRemoteVideosUseCase,
    private val getDeviceFileUseCase: GetDeviceFileUseCase,
    private val deleteRemoteVideoUseCase: DeleteRemoteVideoUseCase,
    private val downloadVideoForSharingUseCase: DownloadVideoForSharingUseCase,
    private val loadRemoteDBVideosUseCase: LoadRemoteDBVideosUseCase,
    private val loadLocalVideosUseCase: LoadLocalVideosUseCase,
    private val loadLocalPhotoUseCase: LoadLocalPhotosUseCase,
    private val generateEncodedVideoThumbnailUseCase: GenerateEncodedVideoThumbnailUseCase,
    private val getSubjectsWithStateUseCase: GetSubjectsWithStateUseCase,
    private val getSubjectAuthUseCase: GetSubjectAuthUseCase,
    private val clearLocalVideosAndPhotosUseCase: ClearLocalVideosAndPhotosUseCase,
    private val application: Application,
) : ViewModel(), DefaultLifecycleObserver {

    val isLoading: LiveData<Boolean> = MutableLiveData(false)
    val shareEvent: LiveData<String> = MutableLiveData()
    val deleteEvent: LiveData<Pair<Boolean, Int>> = MutableLiveData()

    val subjects = MutableStateFlow<List<SubjectWithAvatarVideoCount>>(emptyList())
    val selectedSubject = MutableStateFlow<SubjectWithAvatarVideoCount?>(null)
    private val _selectedDate = MutableStateFlow<DateTime?>(null)
    val selectedDate: StateFlow<DateTime?> = _selectedDate
    val playbackStatus = MutableStateFlow<PlaybackStatus?>(null)

    /** Monday of the week shown. */
    private val weekStart = MutableStateFlow(DateTime.now().withTimeAtStartOfDay().withDayOfWeek(1))
    private val remoteVideos = MutableStateFlow<List<RecordedVideo>>(emptyList())
    private val requestedPreviews = MutableStateFlow<List<String>>(emptyList())
    private var pendingDelete: String? = null

    val videos = combine(weekStart, remoteVideos) { start, list ->
        (0 until 7).map { offset ->
            val day = start.plusDays(offset)
            val hasVideos = list.any { it.startTime.withTimeAtStartOfDay().isEqual(day) }
            CalendarDay(day, day.dayOfWeek().asShortText, day.dayOfMonth.toString(), hasVideos, hasVideos)
        }
    }

    val playbackUiModel = combine(remoteVideos, _selectedDate, playbackStatus, requestedPreviews) { list, date, status, previews ->
        val shown = list.filter { date == null || it.startTime.withTimeAtStartOfDay().isEqual(date) }
            .sortedBy { it.startTime.millis }
        buildCalendarDays(application, shown, status).copy(requestedPreviews = previews)
    }

    /** Subject and clip to open, from the arguments MainActivity.createRecordsBundle gives (a push of a new clip). */
    private var openSubject: String? = null
    private var openVideo: String? = null

    /**
     * Cached clips, local clips and photos an earlier version kept in the Room database: their thumbnails and rows
     * go (ClearLocalVideosAndPhotosUseCase logs itself as the migration). Room refuses the main thread.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            clearLocalVideosAndPhotosUseCase.execute(ClearLocalVideosAndPhotosUseCase.Input(
                loadRemoteDBVideosUseCase.execute().getOrNull().orEmpty(),
                loadLocalVideosUseCase.execute().getOrNull().orEmpty(),
                loadLocalPhotoUseCase.execute().getOrNull().orEmpty(),
            ))
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        (owner as? Fragment)?.arguments?.let { args ->
            openSubject = args.getString("subject_uuid")
            openVideo = args.getString("video_uuid")
            args.remove("subject_uuid")
            args.remove("video_uuid")
        }
        reloadRecords()
    }

    fun reloadRecords() {
        viewModelScope.launch {
            (isLoading as MutableLiveData).value = true
            val counts = getSubjectVideoCountUseCase.execute().getOrNull().orEmpty()
            val states = getSubjectsWithStateUseCase.execute(false).getOrNull().orEmpty()
            subjects.value = counts.map { count ->
                val state = states.firstOrNull { it.id == count.subjectUuid }
                SubjectWithAvatarVideoCount(
                    count.subjectUuid, count.subjectName, count.videoCount,
                    state?.avatarType ?: AvatarType.DEFAULT_1, state?.customAvatarUrl, false
                )
            }
            val selectedId = openSubject ?: selectedSubject.value?.subjectUuid
            openSubject = null
            selectedSubject.value = subjects.value.firstOrNull { it.subjectUuid == selectedId }
            loadWeek()
            openVideo?.let { video -> if (remoteVideos.value.any { it.uuid == video }) setStatus(video) }
            openVideo = null
            isLoading.value = false
        }
    }

    private suspend fun loadWeek() {
        val subject = selectedSubject.value ?: return
        val start = weekStart.value
        val loaded = getRemoteVideosUseCase.execute(
            GetRemoteVideosUseCase.Input(start.toString(), start.plusWeeks(1).toString(), subject.subjectUuid)
        ).getOrNull().orEmpty()
        if (selectedSubject.value?.subjectUuid == subject.subjectUuid && weekStart.value == start) remoteVideos.value = loaded
    }

    fun hasBackAction(): Boolean? = selectedSubject.value != null

    fun selectSubject(subjectId: String) {
        selectedSubject.value = subjects.value.firstOrNull { it.subjectUuid == subjectId }
        viewModelScope.launch { loadWeek() }
    }

    fun clearSelection() {
        selectedSubject.value = null
        remoteVideos.value = emptyList()
        resetFilters()
    }

    fun resetFilters() {
        _selectedDate.value = null
        playbackStatus.value = null
    }

    fun previousWeek() = moveWeek(-1)

    fun nextWeek() = moveWeek(1)

    private fun moveWeek(weeks: Int) {
        weekStart.value = weekStart.value.plusWeeks(weeks)
        _selectedDate.value = null
        viewModelScope.launch { loadWeek() }
    }

    fun selectDate(date: DateTime) {
        _selectedDate.value = date
    }

    fun setStatus(uuid: String, time: Double = 0.0) {
        playbackStatus.value = PlaybackStatus(uuid, time)
    }

    fun updatePosition(time: Double) {
        playbackStatus.value = playbackStatus.value?.copy(time = time)
    }

    /** The player tells the clip length, which the backend list leaves out. */
    fun updateDuration(uuid: String, duration: Long) {
        remoteVideos.value = remoteVideos.value.map { if (it.uuid == uuid) it.copy(duration = duration) else it }
    }

    fun requestPreview(uuid: String) {
        requestedPreviews.value = requestedPreviews.value + uuid
    }

    fun share(uuid: String) {
        val video = remoteVideos.value.firstOrNull { it.uuid == uuid } ?: return
        viewModelScope.launch {
            (isLoading as MutableLiveData).value = true
            val file = downloadVideoForSharingUseCase.execute(
                DownloadVideoForSharingUseCase.DownloadVideoInput(video.url, video.startTime.millis)
            )
            isLoading.value = false
            file?.let { (shareEvent as MutableLiveData).value = it.absolutePath }
        }
    }

    fun showDeleteDialog(uuid: String) {
        pendingDelete = uuid
        (deleteEvent as MutableLiveData).value = Pair(false, 1)
    }

    fun confirmDeleteOne() {
        delete(remoteVideos.value.filter { it.uuid == pendingDelete })
    }

    fun confirmDeleteAll() {
        delete(remoteVideos.value)
    }

    private fun delete(toDelete: List<RecordedVideo>) {
        pendingDelete = null
        if (toDelete.isEmpty()) return
        viewModelScope.launch {
            deleteRemoteVideoUseCase.execute(DeleteRemoteVideoUseCase.Input(toDelete))
            if (toDelete.any { it.uuid == playbackStatus.value?.uuid }) playbackStatus.value = null
            reloadRecords()
        }
    }
}
