/*
 * Shows a WebRTC video stream in a surface renderer inside a resizing container. The binding is
 * inflated first, and surfaceViewRenderer is then taken from it. The renderer is initialized with
 * the shared EGL context only through initVideoView, either at once or after its next layout.
 * Video tracks attach through addSink and detach through removeSink, which check sinks so a track
 * is not attached or detached twice. release detaches one track and frees the renderer, and each
 * frame-size change is passed along with the container size to resizeIfOrientationChanged.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.SurfaceRendererBinding
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack
import timber.log.Timber

class MasterResizingVideoMiniView(
    context: Context,
    attrs: AttributeSet?
) : ResizingVideoView<SurfaceRendererBinding>(context, attrs) {

    init {
        // This must run before the surfaceViewRenderer initializer below, which reads
        // views.renderer; Kotlin runs init blocks and property initializers in declaration order.
        views = SurfaceRendererBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Sets the container and the renderer to the same visibility, which is the pair isVideoVisible
     * checks.
     */
    private fun applyVisibility(visible: Boolean, binding: SurfaceRendererBinding) {
        binding.layout.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.renderer.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Initializes the renderer right away if it is already laid out, otherwise after its next layout
    private fun initRenderer(
        videoView: MasterResizingVideoMiniView,
        binding: SurfaceRendererBinding
    ) {
        val surfaceView = binding.renderer
        if (surfaceView.isLaidOut && !surfaceView.isLayoutRequested) {
            Timber.d("Setup video surface renderer")
            surfaceView.init(
                videoView.eglBase.eglBaseContext,
                object : RendererCommon.RendererEvents {

                    override fun onFirstFrameRendered() {}

                    override fun onFrameResolutionChanged(
                        videoWidth: Int,
                        videoHeight: Int,
                        rotation: Int
                    ) {
                        // Hands the container's current width and height, together with the
                        // frame's width, height and rotation, to resizeIfOrientationChanged.
                        videoView.resizeIfOrientationChanged(
                            binding.layout.width,
                            binding.layout.height,
                            videoWidth,
                            videoHeight,
                            rotation
                        )
                    }
                }
            )
        } else {
            surfaceView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so it fires only once and init is not
                    // repeated on later layouts.
                    v.removeOnLayoutChangeListener(this)
                    Timber.d("Setup video surface renderer")
                    surfaceView.init(
                        videoView.eglBase.eglBaseContext,
                        object : RendererCommon.RendererEvents {

                            override fun onFirstFrameRendered() {}

                            override fun onFrameResolutionChanged(
                                videoWidth: Int,
                                videoHeight: Int,
                                rotation: Int
                            ) {
                                videoView.resizeIfOrientationChanged(
                                    binding.layout.width,
                                    binding.layout.height,
                                    videoWidth,
                                    videoHeight,
                                    rotation
                                )
                            }
                        }
                    )
                }
            })
        }
    }

    fun initVideoView() {
        // Failures are logged and not rethrown, so a caller cannot tell whether initialization
        // succeeded.
        try {
            val videoView = this@MasterResizingVideoMiniView
            withViews {
                initRenderer(
                    videoView,
                    this
                )
            }
        } catch (exception: Exception) {
            Timber.tag("MasterResizingVideoMiniView\$init")
                .e(exception, "Unable to initialize master video view")
        }
    }

    /**
     * Typed as MasterSurfaceViewRenderer so that setGreenFilter can be called on it.
     */
    override val surfaceViewRenderer: MasterSurfaceViewRenderer = views.renderer

    /**
     * INVISIBLE counts as not visible: the result is true only when both the container and the
     * renderer are VISIBLE.
     */
    fun isVideoVisible(): Boolean {
        val binding = views
        return binding.layout.visibility == View.VISIBLE
                && binding.renderer.visibility == View.VISIBLE
    }

    fun setGreenFilter(greenFilter: Boolean) {
        surfaceViewRenderer.setGreenFilter(greenFilter)
    }

    override fun setVisible(value: Boolean) {
        withViews {
            applyVisibility(value, this)
        }
    }

    override fun addSink(videoTrack: VideoTrack) {
        try {
            // Checking sinks first means a track gets the renderer at most once. The track is
            // recorded only after addSink returns without throwing, and exceptions are logged, not
            // rethrown.
            if (!sinks.contains(videoTrack)) {
                videoTrack.addSink(surfaceViewRenderer)
                sinks.add(videoTrack)
            }
        } catch (exception: IllegalStateException) {
            Timber.tag("MasterResizingVideoMiniView\$addSink")
                .e("Unable to add sink because of illegal state: $exception")
        } catch (exception: Exception) {
            Timber.tag("MasterResizingVideoMiniView\$addSink")
                .e("Unable to add sink because of: $exception")
        }
    }

    override fun removeSink(videoTrack: VideoTrack) {
        try {
            // Mirrors addSink: only a recorded track is detached, and it leaves sinks only after
            // removeSink succeeds.
            if (sinks.contains(videoTrack)) {
                videoTrack.removeSink(surfaceViewRenderer)
                sinks.remove(videoTrack)
            }
        } catch (exception: IllegalStateException) {
            Timber.tag("MasterResizingVideoMiniView\$removeSink")
                .e("Unable to remove sink because of illegal state: $exception")
        } catch (exception: Exception) {
            Timber.tag("MasterResizingVideoMiniView\$removeSink")
                .e("Unable to remove sink because of: $exception")
        }
    }

    override fun release(videoTrack: VideoTrack?) {
        // The finally block frees the renderer even when detaching throws. After that, only
        // IllegalStateException is caught and logged, while other exceptions propagate. A null
        // track skips detaching and only frees the renderer.
        try {
            try {
                videoTrack?.removeSink(surfaceViewRenderer)
            } finally {
                surfaceViewRenderer.release()
            }
        } catch (exception: IllegalStateException) {
            Timber.tag("MasterResizingVideoMiniView\$release")
                .e("Unable to release because of illegal state: $exception")
        }
    }
}
