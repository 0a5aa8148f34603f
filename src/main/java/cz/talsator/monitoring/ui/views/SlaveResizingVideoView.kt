/*
 * Shows remote video in a snapshot layout whose surface is a SnapshotSurfaceViewRenderer, and
 * resizes itself when incoming frames change resolution or rotation. The constructor inflates the
 * binding and takes its renderer. initWhenLaidOut then initializes that renderer with the EGL
 * context once layout allows. addSink and removeSink connect video tracks to the renderer and
 * record them in sinks, so a track already recorded is not attached again. Snapshot requests and
 * listeners go straight to the renderer, and release detaches a track and frees the renderer.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import app.ui.binding.SnapshotViewBinding
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack
import timber.log.Timber

class SlaveResizingVideoView : ResizingVideoView<SnapshotViewBinding> {

    /**
     * Inflates the layout into this view and points the renderer property at the binding's
     * surface, so both are set before any other method uses them.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        views = SnapshotViewBinding.inflate(LayoutInflater.from(context), this, true)
        surfaceViewRenderer = views.surfaceView
    }

    /**
     * Shows or hides the snapshot image and the video surface together.
     */
    private fun setViewsVisible(isVisible: Boolean, views: SnapshotViewBinding) {
        views.viewSnapshot.isVisible = isVisible
        views.surfaceView.isVisible = isVisible
    }

    override val surfaceViewRenderer: SnapshotSurfaceViewRenderer

    /**
     * Initialization must wait until the surface has been laid out. Each frame size or rotation
     * change is forwarded to resizeIfOrientationChanged, together with the snapshot view's current
     * width and height.
     */
    private fun setupRenderer(view: SlaveResizingVideoView, views: SnapshotViewBinding) {
        val renderer = views.surfaceView
        val initializeRenderer = {
            Timber.d("Setup video surface renderer")
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            renderer.init(
                view.eglBase.eglBaseContext,
                object : RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() {}
                    override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {
                        view.resizeIfOrientationChanged(
                            views.viewSnapshot.width,
                            views.viewSnapshot.height,
                            width,
                            height,
                            rotation
                        )
                    }
                },
            )
        }

        // If the surface is already laid out with no layout pending, it is initialized now;
        // otherwise initialization waits for the next layout pass.
        if (renderer.isLaidOut && !renderer.isLayoutRequested) {
            initializeRenderer()
        } else {
            renderer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself before initializing, so later layout passes do
                    // not run init again.
                    v.removeOnLayoutChangeListener(this)
                    initializeRenderer()
                }
            })
        }
    }

    fun initWhenLaidOut() {
        try {
            // Any exception during setup is logged and not passed to the caller.
            withViews { setupRenderer(this@SlaveResizingVideoView, this) }
        } catch (e: Exception) {
            Timber.tag("SlaveResizingVideoView\$init").e(e, "Unable to initialize slave video view")
        }
    }


    /**
     * The renderer captures the next frame it receives and hands the JPEG to the listener set
     * below.
     */
    fun takeSnapshot() {
        surfaceViewRenderer.requestSnapshot()
    }

    fun setOnSnapshotTakenListener(onSnapshotTaken: (snapshot: ByteArray) -> Unit) {
        surfaceViewRenderer.setOnSnapshotTakenListener(onSnapshotTaken)
    }

    override fun setVisible(value: Boolean) {
        withViews { setViewsVisible(value, this) }
    }

    /**
     * Adding a track that is already in sinks does nothing. Failures are only logged, and the
     * track is recorded in sinks only after videoTrack.addSink returns without throwing.
     */
    override fun addSink(videoTrack: VideoTrack) {
        try {
            if (sinks.contains(videoTrack))
                return

            videoTrack.addSink(surfaceViewRenderer)
            sinks.add(videoTrack)
        } catch (ex: IllegalStateException) {
            Timber.tag("SlaveResizingVideoView\$addSink")
                .e("Unable to add sink because of illegal state: $ex");
        } catch (ex: Exception) {
            Timber.tag("SlaveResizingVideoView\$addSink")
                .e("Unable to add sink because of: $ex");
        }
    }

    /**
     * Only tracks recorded by addSink are detached, and the entry leaves sinks only after
     * removeSink returns without throwing.
     */
    override fun removeSink(videoTrack: VideoTrack) {
        try {
            if (!sinks.contains(videoTrack))
                return

            videoTrack.removeSink(surfaceViewRenderer)
            sinks.remove(videoTrack)
        } catch (ex: IllegalStateException) {
            Timber.tag("SlaveResizingVideoView\$removeSink")
                .e("Unable to remove sink because of illegal state: $ex");
        } catch (ex: Exception) {
            Timber.tag("SlaveResizingVideoView\$removeSink")
                .e("Unable to remove sink because of: $ex");
        }
    }

    override fun release(videoTrack: VideoTrack?) {
        try {
            val renderer = surfaceViewRenderer
            // The finally block releases the renderer even when detaching the track throws. Only
            // IllegalStateException is caught and logged; other exceptions reach the caller.
            try {
                videoTrack?.removeSink(renderer)
            } finally {
                renderer.release()
            }
        } catch (ex: IllegalStateException) {
            Timber.tag("SlaveResizingVideoMiniView\$release")
                .e("Unable to release because of illegal state: $ex");
        }
    }
}
