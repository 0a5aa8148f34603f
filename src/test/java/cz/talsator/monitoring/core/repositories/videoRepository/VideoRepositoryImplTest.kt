package cz.talsator.monitoring.core.repositories.videoRepository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.webrtc.WebRtc
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

/**
 * A subject's video track recorded by the camera phone ends as one mp4 file that the recorded
 * callback names, and processing the recording moves it to the movies folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoRepositoryImplTest {
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as T

    @Test
    fun recordedTrackBecomesAMovieOfTheSubject() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val device = DeviceImpl(app)
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val source = factory.createVideoSource(false)
        val track = factory.createVideoTrack("video", source)
        val repository = VideoRepositoryImpl(device, unused<AppLogRepository>(), EglBase.create(), unused<WebRtc>(), app)
        var recorded: Pair<String, String>? = null

        repository.startRecordingVideo("subject-1", track, object : VideoRecordingCallback {
            override fun onRecordingFinished(filePath: String, subjectId: String) {
                recorded = filePath to subjectId
            }
        })
        repeat(3) { source.capturerObserver.onFrameCaptured(TestWiring.frame(it)) }
        repository.stopRecordingVideo(track)

        val (path, subjectId) = recorded!!
        assertEquals("subject-1", subjectId)
        val length = File(path).length()
        assertTrue(length > 0)
        repository.processLocalVideoRecording(path, subjectId).getOrThrow()
        val movies = device.getMoviesDir().listFiles()!!.toList()
        assertEquals(1, movies.size)
        assertTrue(movies[0].name.endsWith(".mp4"))
        assertEquals(length, movies[0].length())
        assertFalse(File(path).exists())
    }
}
