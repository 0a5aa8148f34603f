package cz.talsator.monitoring.ui.monitoring.history

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.domain.DownloadAssetForSharingUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.GenerateVideoThumbnailUseCase
import app.domain.GetAssetUrlUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetVideoUseCase
import app.domain.LoadCurrentMonitoringHistoryUseCase
import app.domain.LoadNextHistoryPageUseCase
import app.network.MonitoringApi
import app.ui.adapters.TrackAdapter
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.core.repositories.assets.AssetsRepositoryImpl
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.Track
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import kotlinx.coroutines.runBlocking
import monitoring.history.MonitoringHistoryRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import cz.talsator.monitoring.TestWiring
import org.koin.core.context.stopKoin

/**
 * The status events a camera phone sent for a child come back from v1/analytics/status_event_history
 * through the history VM and its repository, and the timeline adapter shows them as rows; an event's picture
 * (v1/user/asset) is saved to a file for sharing.
 * Up to the sheet, which waits on MasterActivity/SlaveActivity: the lullabies of GET v1/playlist are
 * listed by the sheet's track adapter, and a tap hands the track to the sheet's pick callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryAndPlaylistTest {
    @get:Rule val backend = Screens.Backend()

    private val storage = TestWiring.Tokens()

    @After
    fun stop() = stopKoin()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val parent by lazy { FrameLayout(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)) }

    private fun network(): MonitoringApi = TestWiring.startRest(app, storage).get<MonitoringApi>()

    @Test
    fun statusEventsOfTheChildAreListedNewestFirst() {
        val network = network()
        val child = runBlocking {
            val user = network.registerWithNewsletter("device-1", "h1@anonymous-user.anonymous", "secret-1", false, true).getOrThrow()
            network.createSubject(user.groupId, Subject(name = "Anna")).getOrThrow().id.also {
                network.sendStatusNotification(StatusType.MONITORING_STARTED, it, false).getOrThrow()
                Thread.sleep(5)
                network.sendStatusNotification(StatusType.BABY_CRY_DETECTED, it, false).getOrThrow()
            }
        }

        val repository = MonitoringHistoryRepositoryImpl(network)
        val vm = MonitoringHistoryVM(
            LoadCurrentMonitoringHistoryUseCase(repository), LoadNextHistoryPageUseCase(repository),
            GetVideoUseCase(notBuilt()), GetAssetUrlUseCase(notBuilt()), GenerateVideoThumbnailUseCase(notBuilt()),
            DownloadVideoForSharingUseCase(notBuilt()), DownloadAssetForSharingUseCase(notBuilt())
        )
        vm.load(child)
        repeat(50) { if (vm.state.value !is MonitoringHistoryState.LoadedState) Screens.settle(1) }
        val events = (vm.state.value as MonitoringHistoryState.LoadedState).monitoringHistory.currentEvents
        assertEquals(listOf("BABY_CRY_DETECTED", "MONITORING_STARTED"), events.map { it.eventName })

        val adapter = MonitoringTimelineAdapter("Anna", {}, {}, {})
        adapter.updateEvents(events)
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.itemView
        }
        assertEquals(true, "Monitoring baby cry" in texts(rows[0]))
        assertEquals(true, "Monitoring stream started" in texts(rows[1]))
    }

    @Test
    fun eventPictureIsFetchedForSharing() {
        val koin = TestWiring.startRest(app, storage)
        val network = koin.get<MonitoringApi>()
        runBlocking { network.registerWithNewsletter("device-3", "a1@anonymous-user.anonymous", "secret-3", false, true).getOrThrow() }
        backend.call("PUT", "blobs/asset-pic1", "picture of Anna") // the event's picture, as the camera phone stored it
        val assets = AssetsRepositoryImpl(koin.get(), koin.get()) // as AppModule's AssetStore
        val file = runBlocking {
            val url = GetAssetUrlUseCase(assets).execute("pic1").getOrThrow()
            DownloadAssetForSharingUseCase(assets).execute(DownloadAssetForSharingUseCase.Input(url, 1_700_000_000_000L)).getOrThrow()
        }
        assertEquals("picture of Anna", file.readText())
        assertEquals(true, file.name.endsWith(".jpeg"))
    }

    @Test
    fun lullabiesAreListedAndATapPicksTheTrack() {
        backend.addPlaylistCategory("Sleep", "Brahms", "White noise")
        val network = network()
        runBlocking { network.registerWithNewsletter("device-2", "p1@anonymous-user.anonymous", "secret-2", false, true).getOrThrow() }
        val category = runBlocking { GetPlaylistUseCase(network).execute().getOrThrow() }.single()
        assertEquals("Sleep", category.category)

        val picked = mutableListOf<Track>()
        val adapter = TrackAdapter(onSongSelected = { picked += it }, onStateChanged = {})
        adapter.setTracks(category.tracks)
        val rows = (0 until adapter.itemCount).map { i -> adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) }.itemView }
        assertEquals(listOf(listOf("1", "Brahms"), listOf("2", "White noise")), rows.map { texts(it).sorted() })
        rows[1].performClick()
        assertEquals(listOf(category.tracks[1]), picked)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
