/*
 * Builds the Koin module that registers the WebRTC stack as singletons: one EglBase, the
 * PeerConnectionFactory, media sources made from that factory, a Camera2 enumerator and the
 * WebRtcApi implementation. The two feature flags are captured when the module is created and
 * passed straight into WebRtcImpl. Koin resolves definitions on first request, so the factory and
 * its global initialization run only when something first needs them.
 */
package cz.talsator.monitoring.webrtc

import android.content.Context
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.VolumeCallback
import cz.talsator.monitoring.webrtc.peerConnection.factories.RtcMediaConstraintsFactory
import org.koin.dsl.module
import org.webrtc.Camera2Enumerator
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.audio.JavaAudioDeviceModule

internal fun createWebRtcModule(
    isMotionSirenSupported: Boolean,
    isPlaybackSupported: Boolean,
) =
    module {
        single<PeerConnectionFactory> {
            // PeerConnectionFactory.initialize must run before the builder is used; placing it
            // here ties that one-time global setup to the first resolution of this singleton.
            val peerConnectionFactory by lazy {
                // Initialize PeerConnectionFactory
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(get<Context>())
                        .createInitializationOptions()
                )

                // The EglBase single supplies one EGL context, which is shared by the decoder and
                // encoder factories. VolumeCallback receives the recorded audio samples from the
                // audio device module.
                val eglBaseContext = get<EglBase>().eglBaseContext

                // Create PeerConnectionFactory using builder
                PeerConnectionFactory.builder()
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBaseContext))
                    .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBaseContext, true, true))
                    .setAudioDeviceModule(
                        JavaAudioDeviceModule.builder(get<Context>())
                            .setSamplesReadyCallback(VolumeCallback)
                            .createAudioDeviceModule(),
                    )
                    .createPeerConnectionFactory()
            }
            peerConnectionFactory
        }

        // The sources are created with isScreencast false and with audio constraints from
        // createAudioConstraints(false). As a single, they are built once and shared by every
        // consumer of MediaSources.
        single<MediaSources> {
            val factory = get<PeerConnectionFactory>()

            // Prepare video and audio sources
            val videoSource = factory.createVideoSource(false)
            val audioSource = factory.createAudioSource(RtcMediaConstraintsFactory.createAudioConstraints(false))
            val surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", get<EglBase>().eglBaseContext)

            return@single MediaSources(
                videoSource = videoSource,
                audioSource = audioSource,
                surfaceTextureHelper = surfaceTextureHelper,
            )
        }

        single<EglBase> {
            EglBase.create()
        }

        single<Camera2Enumerator> { Camera2Enumerator(get<Context>()) }

        // Each constructor argument is resolved by its type, so it receives the singleton
        // registered for that type; only the two flags come from the createWebRtcModule
        // parameters.
        single<WebRtcApi> {
            WebRtcImpl(
                context = this.get(),
                mediaSources = this.get(),
                peerConnectionFactory = this.get(),
                cameraManager = this.get(),
                eglBase = this.get(),
                camera2Enumerator = this.get(),
                this.get<PeerConnectionFactory>(),
                isMotionSirenSupported = isMotionSirenSupported,
                isPlaybackSupported = isPlaybackSupported,
            )
        }
    }
