package cz.talsator.monitoring.core.repositories.monitoring.slave

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cz.talsator.monitoring.core.models.PlaybackMessengerProtocolPrefix
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryImpl
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponseType
import cz.talsator.monitoring.webrtc.WebRtc
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.EglBase
import org.webrtc.JavaI420Buffer
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoFrame
import playback.messenger.PlaybackSender

/**
 * The camera phone records its video track as a playback segment: when recording stops the
 * segment is stored, announced to the viewers and listed among the subject's segments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlavePlaybackRepositoryImplTest {
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // 16x16 I420 fits the test codec's buffers.
    private fun frame(index: Int) = VideoFrame(
        JavaI420Buffer.wrap(
            16, 16, ByteBuffer.allocateDirect(256), 16, ByteBuffer.allocateDirect(64), 8,
            ByteBuffer.allocateDirect(64), 8, null
        ), 0, index * 66_000_000L
    )

    @Test
    fun stoppedRecordingBecomesAnAnnouncedSegment() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val device = DeviceImpl(app)
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val source = factory.createVideoSource(false)
        val track = factory.createVideoTrack("video", source)
        val webRtc = Proxy.newProxyInstance(WebRtc::class.java.classLoader, arrayOf(WebRtc::class.java)) { _, method, _ ->
            if (method.name == "getVideoTrack") track else null
        } as WebRtc
        // The build has no Room code generation, so the segments live in a list here. Methods
        // returning a Result carry a name suffix and, returning at once, give the value unboxed.
        val consents = mutableListOf<PlaybackEntity>()
        val database = Proxy.newProxyInstance(AppLogRepository::class.java.classLoader, arrayOf(AppLogRepository::class.java)) { _, method, args ->
            when (method.name.substringBefore("-")) {
                "insertConsent" -> consents.add(args[0] as PlaybackEntity).let { Unit }
                "getConsentsBySubject" -> consents.filter { it.subjectId == args[0] }
                else -> emptyList<Any>()
            }
        } as AppLogRepository
        val responses = LinkedBlockingQueue<PlaybackResponse>()
        val repository = SlavePlaybackRepositoryImpl(
            VideoRepositoryImpl(device, database, EglBase.create(), webRtc, app),
            device, database, EglBase.create(), webRtc
        )
        repository.initialize("subject-1", CoroutineScope(dispatcher))
        repository.setMessenger(object : PlaybackSender {
            override fun sendBytes(bytes: List<Byte>, deviceId: String?) {}
            override fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?) {
                responses += playbackResponse
            }
        })

        repository.startPlaybackRecording()
        // The recording starts on the repository's scope; this waits for it.
        runBlocking { withContext(dispatcher) {} }
        repeat(3) { source.capturerObserver.onFrameCaptured(frame(it)) }
        repository.stopPlaybackRecording()

        val added = generateSequence { responses.poll(20, TimeUnit.SECONDS) }
            .first { it.type == PlaybackResponseType.SEGMENT_ADDED.value }
        val segments = runBlocking { repository.getSegments("subject-1") }!!
        assertEquals(listOf((added.data as PlaybackSegment).uuid), segments.map { it.uuid })
    }

    /** A viewer downloads a stored segment of exactly two chunks: the chunks carry the file's bytes once. */
    @Test
    fun downloadedSegmentCarriesTheFileOnce() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val device = DeviceImpl(app)
        val video = File(app.cacheDir, "segment.mp4").apply {
            writeBytes(ByteArray(2 * SlavePlaybackRepositoryImpl.DATA_CHUNK_SIZE) { it.toByte() })
        }
        val segment = PlaybackEntity("segment-1", "subject-1", 0L, 1000L, video.path, "")
        val webRtc = Proxy.newProxyInstance(WebRtc::class.java.classLoader, arrayOf(WebRtc::class.java)) { _, _, _ -> null } as WebRtc
        val database = Proxy.newProxyInstance(AppLogRepository::class.java.classLoader, arrayOf(AppLogRepository::class.java)) { _, method, _ ->
            if (method.name.startsWith("getConsentByUuid")) segment else emptyList<Any>()
        } as AppLogRepository
        val chunks = LinkedBlockingQueue<List<Byte>>()
        val repository = SlavePlaybackRepositoryImpl(
            VideoRepositoryImpl(device, database, EglBase.create(), webRtc, app),
            device, database, EglBase.create(), webRtc
        )
        repository.initialize("subject-1", CoroutineScope(dispatcher))
        repository.setMessenger(object : PlaybackSender {
            override fun sendBytes(bytes: List<Byte>, deviceId: String?) {
                chunks += bytes
            }
            override fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?) {}
        })

        repository.downloadSegment("segment-1", "request-1", "viewer-1")

        // Each chunk is a prefix byte, an eight-byte index and its data; the last one has prefix 0.
        val received = mutableListOf<Byte>()
        do {
            val chunk = chunks.poll(20, TimeUnit.SECONDS)!!
            received += chunk.drop(9)
        } while (chunk[0] != PlaybackMessengerProtocolPrefix.LAST_DATA_CHUNK.rawValue)
        assertEquals(video.readBytes().toList(), received)
    }
}
