/*
 * Loads a subject's monitoring history, pages through its current or previous events, adds media
 * links to each event, and prepares event files for sharing. A load or page request sets Loading
 * and then ends in ErrorState or LoadedState. On success, onLoaded fills two caches (video URL
 * with optional thumbnail, and fallback asset URL) keyed by objectUuid and publishes the history.
 * These caches persist across loads, so later pages only fetch media for new objects. Download
 * results are emitted once, as (path, MIME type) pairs.
 */
package cz.talsator.monitoring.ui.monitoring.history

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.network.models.MonitoringHistory
import cz.talsator.monitoring.network.models.MonitoringHistoryEvent
import cz.talsator.monitoring.ui.BaseVM
import app.domain.DownloadAssetForSharingUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.GenerateVideoThumbnailUseCase
import app.domain.GetAssetUrlUseCase
import app.domain.GetVideoUseCase
import app.domain.LoadCurrentMonitoringHistoryUseCase
import app.domain.LoadNextHistoryPageUseCase
import values.MutableValue
import org.joda.time.DateTime

/**
 * Is registered as a lifecycle observer, but no lifecycle callback is overridden here, so the
 * default no-op methods apply.
 */
class MonitoringHistoryVM(
    private val loadCurrentMonitoringHistoryUseCase: LoadCurrentMonitoringHistoryUseCase,
    private val loadNextPageUseCase: LoadNextHistoryPageUseCase,
    private val getVideoUseCase: GetVideoUseCase,
    private val getAssetUrlUseCase: GetAssetUrlUseCase,
    private val generateVideoThumbnailUseCase: GenerateVideoThumbnailUseCase,
    private val downloadVideoForSharingUseCase: DownloadVideoForSharingUseCase,
    private val downloadAssetForSharingUseCase: DownloadAssetForSharingUseCase,
) : BaseVM(), DefaultLifecycleObserver {
    /**
     * Only the video lookup in onLoaded reads this; load does not assign its argument here, so
     * callers must set it separately.
     */
    var subjectUuid: String? = null

    private val mutableState = MutableLiveData<MonitoringHistoryState>()
    val state = mutableState as LiveData<MonitoringHistoryState>

    private val mutableCategory = MutableValue(HistoryCategory.CURRENT)
    val category = mutableCategory as LiveData<HistoryCategory>

    /**
     * Emits a downloaded file's path and MIME type once per successful download, for a share
     * action.
     */
    private val mutableEvent = SingleLiveEvent<Pair<String, String>>()
    val event = mutableEvent as LiveData<Pair<String, String>>

    // objectUuid -> (video url, generated thumbnail)
    private val loadedMediaUrls = mutableMapOf<String, Pair<String, String?>>()

    // objectUuid -> asset url, used when no video could be loaded
    private val thumbnails = mutableMapOf<String, String>()

    /**
     * Stores nothing itself; all caching and state publishing after a successful load happen in
     * onLoaded.
     */
    fun load(subjectUuid: String) {
        launch {
            mutableState.value = MonitoringHistoryState.Loading

            val monitoringHistory = loadCurrentMonitoringHistoryUseCase
                .execute(subjectUuid)

            // onSuccess returns the same Result, so exceptionOrNull is non-null, and ErrorState is
            // set, only on failure.
            monitoringHistory
                .onSuccess { onLoaded(it) }
                .exceptionOrNull()
                ?.let {
                    mutableState.value = MonitoringHistoryState.ErrorState(it)
                }
        }
    }

    /**
     * Any category other than CURRENT, including a null value, pages the previous list.
     */
    fun loadNextPage() {
        when (category.value) {
            HistoryCategory.CURRENT -> loadNextCurrentHistoryPage()

            else -> loadNextPreviousHistoryPage()
        }
    }

    private fun loadNextCurrentHistoryPage() {
        launch {
            mutableState.value = MonitoringHistoryState.Loading

            // The two flags pick which list the use case extends: here only the current one.
            val monitoringHistory = loadNextPageUseCase.execute(
                LoadNextHistoryPageUseCase.PageInput(
                    getCurrentPage = true,
                    getPreviousPage = false,
                ),
            )

            monitoringHistory
                .onSuccess { onLoaded(it) }
                .exceptionOrNull()
                ?.let {
                    mutableState.value = MonitoringHistoryState.ErrorState(it)
                }
        }
    }

    private fun loadNextPreviousHistoryPage() {
        launch {
            mutableState.value = MonitoringHistoryState.Loading

            // Mirrors the current-page request with the flags swapped, so only the previous list
            // is extended.
            val monitoringHistory = loadNextPageUseCase.execute(
                LoadNextHistoryPageUseCase.PageInput(
                    getCurrentPage = false,
                    getPreviousPage = true,
                ),
            )

            monitoringHistory
                .onSuccess { onLoaded(it) }
                .exceptionOrNull()
                ?.let {
                    mutableState.value = MonitoringHistoryState.ErrorState(it)
                }
        }
    }

    /**
     * Outside LoadedState only the category value changes; the next publish still picks it up
     * through mutableCategory.
     */
    fun setCategory(category: HistoryCategory) {
        mutableCategory.value = category
        val monitoringHistoryState = state.value

        if (monitoringHistoryState is MonitoringHistoryState.LoadedState) {
            mutableState.value = monitoringHistoryState.copy(
                category = category,
            )
        }
    }

    fun canLoadMore(): Boolean {
        // Paging is offered only when history is loaded; during Loading or ErrorState this returns
        // false.
        val monitoringHistoryState = mutableState.value as? MonitoringHistoryState.LoadedState ?: return false
        return when (category.value) {
            HistoryCategory.CURRENT -> {
                // The fallback applies only when currentCanLoadMore is null: current null and
                // previous true gives true, while current false gives false without checking
                // previous.
                monitoringHistoryState.monitoringHistory.currentCanLoadMore
                    ?: monitoringHistoryState.monitoringHistory.previousCanLoadMore
            }

            else -> {
                monitoringHistoryState.monitoringHistory.previousCanLoadMore
            }
        }
    }

    fun download(historyEvent: MonitoringHistoryEvent) {
        launch {
            // The event's creation time in milliseconds is passed to both download use cases.
            val millis = DateTime.parse(historyEvent.createdAt).millis
            // A video is preferred over an image. If the event has neither, nothing is downloaded
            // and no event is emitted.
            if (historyEvent.videoUri != null) {
                val file = downloadVideoForSharingUseCase.execute(
                    DownloadVideoForSharingUseCase.DownloadVideoInput(
                        historyEvent.videoUri.toString(),
                        millis,
                    ),
                )
                if (file != null) {
                    mutableEvent.value = file.path to "video/mp4"
                }
            } else if (historyEvent.imageUrl != null) {
                downloadImage(historyEvent.imageUrl.toString(), millis)
            }
        }
    }

    /**
     * Publishes twice: first with video and asset URLs, then again once thumbnails exist, so the
     * list appears before thumbnail generation finishes.
     */
    private suspend fun onLoaded(monitoringHistory: MonitoringHistory) {
        val currentHistory = monitoringHistory.currentEvents
        val previousHistory = monitoringHistory.previousEvents

        // With no objectUuid on any event there is no media to fetch, so the history is published
        // as is.
        if (currentHistory.none { it.objectUuid != null } &&
            previousHistory.none { it.objectUuid != null }
        ) {
            mutableState.value = MonitoringHistoryState.LoadedState(
                monitoringHistory = monitoringHistory,
                category = mutableCategory.value,
            )
            return
        }

        // Objects already in either cache are skipped. For example, if A has a cached video and B
        // is new, only B is requested.
        val videosToFetch = (currentHistory + previousHistory)
            .filter { it.objectUuid != null && !loadedMediaUrls.containsKey(it.objectUuid) && !thumbnails.containsKey(it.objectUuid) }

        // Try the video first, fall back to the asset url when it cannot be loaded
        for (event in videosToFetch) {
            val video = getVideoUseCase.execute(
                GetVideoUseCase.GetVideoInput(subjectUuid.orEmpty(), event.objectUuid.orEmpty()),
            )
            video.onSuccess {
                loadedMediaUrls[event.objectUuid.orEmpty()] = it.url to null
            }

            // The asset URL is fetched only when the video request failed. If both fail, nothing
            // is cached and the object is tried again on the next load.
            if (video.isFailure) {
                getAssetUrlUseCase.execute(
                    event.objectUuid.orEmpty(),
                ).onSuccess {
                    thumbnails[event.objectUuid.orEmpty()] = it
                }
            }
        }

        publishHistory(monitoringHistory)

        // Covers cached entries from earlier loads too, so a thumbnail that failed to generate is
        // retried on every onLoaded.
        val videosToGenerateThumbnail = loadedMediaUrls.entries.filter { it.value.second == null }

        for (media in videosToGenerateThumbnail) {
            generateVideoThumbnailUseCase.execute(media.value.first)?.let {
                loadedMediaUrls[media.key] = media.value.first to it
            }
        }

        (state.value as? MonitoringHistoryState.LoadedState)?.monitoringHistory?.let {
            // Rebuilds from the current state rather than the argument, so a category change made
            // in the meantime is kept, and the new thumbnails are applied on top.
            publishHistory(it)
        }
    }

    /**
     * Always creates a fresh LoadedState and takes the category from mutableCategory, not from any
     * earlier state.
     */
    private fun publishHistory(monitoringHistory: MonitoringHistory) {
        val publishedHistory = monitoringHistory.copy(
            currentEvents = monitoringHistory.currentEvents.withMediaUris(),
            previousEvents = monitoringHistory.previousEvents.withMediaUris(),
        )

        mutableState.value = MonitoringHistoryState.LoadedState(
            monitoringHistory = publishedHistory,
            category = mutableCategory.value,
        )
    }

    /**
     * For events with an objectUuid, all three URIs are replaced from the caches, and a missing
     * cache entry sets that URI to null. Events without one are copied unchanged.
     */
    private fun List<MonitoringHistoryEvent>.withMediaUris(): List<MonitoringHistoryEvent> {
        return map { event ->
            if (event.objectUuid != null) {
                event.copy(
                    videoUri = loadedMediaUrls[event.objectUuid]?.first?.let(Uri::parse),
                    imageUrl = thumbnails[event.objectUuid]?.let(Uri::parse),
                    thumbnailUri = loadedMediaUrls[event.objectUuid]?.second?.let(Uri::parse),
                )
            } else {
                event.copy()
            }
        }
    }

    /**
     * Runs in a separate coroutine, so download's coroutine ends without waiting for the image.
     */
    private fun downloadImage(imageUrl: String, millis: Long) {
        launch {
            downloadAssetForSharingUseCase.execute(DownloadAssetForSharingUseCase.Input(imageUrl, millis))
                .onSuccess {
                    // Images are always shared as JPEG, whatever the asset URL points to.
                    mutableEvent.value = it.path to "image/jpeg"
                }
                .exceptionOrNull()
                ?.let {
                    // The error is shown, then the history shown before is the state again, so
                    // paging and the categories go on.
                    val shown = mutableState.value
                    mutableState.value = MonitoringHistoryState.ErrorState(it)
                    if (shown != null) mutableState.value = shown
                }
        }
    }
}
