/*
 * Builds the Koin module that wires WebRTC: one shared PeerConnectionFactory, the media sources it
 * creates, an EglBase, a Camera2Enumerator and the WebRtc implementation, each registered as a
 * singleton. The two feature flags are captured from the caller and passed unchanged into
 * WebRtcImpl. The factory's construction asks Koin for an EglBase and a Context, so both must be
 * resolvable when the factory is first requested.
 */
package cz.talsator.monitoring.webrtc

import android.content.Context
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.VolumeCallback
import cz.talsator.monitoring.webrtc.peerConnection.factories.RtcMediaConstraintsFactory
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.webrtc.Camera2Enumerator
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

fun webRtcModule(
    isMotionSirenSupported: Boolean,
    isPlaybackSupported: Boolean
): Module {
    return module {
        // Koin singletons are created on first request, so the factory's one-time initialization
        // runs only once.
        single<PeerConnectionFactory> { createPeerConnectionFactory() }
        single { createMediaSources(get()) }
        single { createEglBase() }
        single { createCamera2Enumerator(get()) }
        single<WebRtc> {
            WebRtcImpl(
                context = get(),
                mediaSources = get(),
                peerConnectionFactory = get(),
                cameraManager = get(),
                eglBase = get(),
                camera2Enumerator = get(),
                audioPlaybackFactory = get(),
                isMotionSirenSupported = isMotionSirenSupported,
                isPlaybackSupported = isPlaybackSupported
            )
        }
    }
}

private fun Scope.createCamera2Enumerator(context: Context): Camera2Enumerator {
    return Camera2Enumerator(context)
}

private fun Scope.createEglBase(): EglBase {
    return EglBase.create()
}

private fun Scope.createMediaSources(peerConnectionFactory: PeerConnectionFactory): MediaSources {
    // Two separate video sources are made, one for the live feed and one for playback; false marks
    // neither as a screencast.
    val video = peerConnectionFactory.createVideoSource(false)
    val audio = peerConnectionFactory.createAudioSource(RtcMediaConstraintsFactory.create(false))
    val playback = peerConnectionFactory.createVideoSource(false)
    return MediaSources(
        video = video,
        audio = audio,
        videoPlayback = playback
    )
}

private fun Scope.createPeerConnectionFactory(): PeerConnectionFactory {
    val context: Context = get()
    val options = PeerConnectionFactory.InitializationOptions.builder(context)
        .createInitializationOptions()
    // The library must be initialized before the builder below creates a factory.
    PeerConnectionFactory.initialize(options)
    val eglContext = get<EglBase>().eglBaseContext

    return PeerConnectionFactory.builder()
        .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
        .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglContext, true, true))
        .setAudioDeviceModule(
            JavaAudioDeviceModule
                .builder(context)
                .setSamplesReadyCallback(VolumeCallback)
                .createAudioDeviceModule()
        )
        .createPeerConnectionFactory()
}
