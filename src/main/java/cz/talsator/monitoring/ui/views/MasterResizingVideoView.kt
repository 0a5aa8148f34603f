/*
 * Shows a WebRTC video track in a renderer inflated from a binding, and adds pinch-zoom and
 * one-finger panning on top of it. `setupZoom` must be called before zoom or touch handling is
 * used. It wires the renderer to the EGL context and stores the zoom text. It also creates the
 * `ScaleListener` that the lazy scale detector, `setZoomEnabled`, `resetZoom` and `pauseZoom` all
 * read, and then installs the touch listener. While the zoom text is visible and zoom is enabled,
 * each touch goes to both the scale detector and `handleZoomTouch`, which pans by moving the
 * renderer's pivot. Tracks are attached through `addSink` and `removeSink`, which keep `sinks`
 * free of duplicates.
 */
package cz.talsator.monitoring.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.isVisible
import app.ui.binding.SurfaceRendererBinding
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.helpers.ScaleListener
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import timber.log.Timber

class MasterResizingVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ResizingVideoView<SurfaceRendererBinding>(context, attrs, defStyleAttr) {

    override val surfaceViewRenderer: MasterSurfaceViewRenderer

    init {
        val surfaceRendererBinding =
            SurfaceRendererBinding.inflate(LayoutInflater.from(context), this, true)
        // `views` must be assigned first, because the renderer below is read from it.
        views = surfaceRendererBinding
        surfaceViewRenderer = views.renderer
    }

    /**
     * This is the last touch point of a one-finger drag. Null means no drag is being tracked:
     * either there has been no down yet, the finger was lifted, or a second finger landed. In that
     * state, move events are ignored.
     */
    private var touchDownX: Float? = null
    private var touchDownY: Float? = null
    /**
     * This is the time of the last `ACTION_DOWN`, and it is used to tell a tap from a drag.
     */
    private var lastTouchTime = 0L
    /**
     * The detector is created lazily because `scaleListener` is `lateinit` and only set in
     * `setupZoom`. The first touch after `setupZoom` creates it.
     */
    private val scaleGestureDetector: ScaleGestureDetector by lazy {
        createScaleGestureDetector(context, this)
    }
    private lateinit var zoomText: MaterialTextView
    private lateinit var scaleListener: ScaleListener
    /**
     * This flag gates both the touch handling in `onSurfaceTouch` and the click forwarding
     * installed in `setupRenderer`.
     */
    private var zoomEnabled: Boolean = true

    override fun setVisible(value: Boolean) {
        withViews {
            layout.isVisible = value
            surfaceViewRenderer.isVisible = value
        }
    }

    /**
     * This pans a zoomed view by shifting its pivot, which is the point that view scaling is
     * anchored to. Each move shifts the pivot by the finger's travel since the previous event, in
     * the opposite direction.
     */
    private fun handleZoomTouch(view: View, event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                lastTouchTime = System.currentTimeMillis()
            }

            // For example, a down at 1000 ms and an up at 1080 ms is 80 ms apart. That is under
            // 100, so it counts as a tap, and `performClick` reaches the click listener set in
            // `setupRenderer`.
            MotionEvent.ACTION_UP -> {
                touchDownX = null
                touchDownY = null

                // Handle click if it was a quick tap
                if (System.currentTimeMillis() - lastTouchTime < 100) {
                    surfaceViewRenderer.performClick()
                }
            }

            // A second finger stops panning so that a pinch does not also drag the pivot. Panning
            // resumes only after a new `ACTION_DOWN`.
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchDownX = null
                touchDownY = null
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchDownX == null || touchDownY == null) return

                val viewRect = Rect()
                view.getLocalVisibleRect(viewRect)
                val location = IntArray(2)
                view.getLocationOnScreen(location)

                // The offset is measured from the previous touch point. A finger at 60 after being
                // at 100 gives transX = 40, which moves the pivot 40 px to the right.
                val transX: Float = touchDownX!! - event.x
                val transY: Float = touchDownY!! - event.y
                // The stored point moves on every event, so each offset is incremental rather than
                // measured from the original down.
                touchDownX = event.x
                touchDownY = event.y
                var newPivotX: Float = view.pivotX + transX
                var newPivotY: Float = view.pivotY + transY

                // The pivot is clamped to the view bounds. For example, a width of 1080 with pivot
                // 1060 and `transX` 40 gives 1100, which is clamped to 1080.
                if (newPivotX < 0) newPivotX = 0f
                else if (newPivotX > view.width) newPivotX = view.width.toFloat()

                if (newPivotY < 0) newPivotY = 0f
                else if (newPivotY > view.height) newPivotY = view.height.toFloat()

                view.pivotX = newPivotX
                view.pivotY = newPivotY
            }
        }
    }

    /**
     * This initializes the renderer with the view's EGL context and frame callbacks, then sets the
     * scaling mode and installs the click forwarding. It runs immediately if the renderer is
     * already laid out, and otherwise after its next layout change.
     */
    private fun setupRenderer(
        resizingView: MasterResizingVideoView,
        onFirstFrameRendered: () -> Unit,
        zoomListener: OnClickListener,
        views: SurfaceRendererBinding
    ) {
        val renderer = views.renderer
        fun setup() {
            Timber.d("Setup video surface renderer")
            // If `init` throws, for example because the renderer was already initialized, the
            // error is only logged. The scaling and click setup below still run.
            try {
                renderer.init(
                    resizingView.eglBase.eglBaseContext,
                    object : RendererCommon.RendererEvents {
                        override fun onFirstFrameRendered() {
                            onFirstFrameRendered.invoke()
                        }

                        override fun onFrameResolutionChanged(
                            videoWidth: Int,
                            videoHeight: Int,
                            rotation: Int
                        ) {
                            // The current layout size is passed with the new frame size and
                            // rotation so the base view can resize for the video.
                            resizingView.resizeIfOrientationChanged(
                                views.layout.width,
                                views.layout.height,
                                videoWidth,
                                videoHeight,
                                rotation
                            )
                        }
                    })
            } catch (clientException: Exception) {
                Timber.tag("MasterResizingVideoView\$init")
                    .e("Video surface already initialized: $clientException")
            }
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            renderer.setEnableHardwareScaler(false /* enabled= */)
            // The renderer and the layout both forward clicks, and only while zoom is enabled.
            // `zoomEnabled` is read at click time, so later `setZoomEnabled` calls take effect
            // without rewiring.
            renderer.setOnClickListener {
                if (resizingView.zoomEnabled) {
                    zoomListener.onClick(it)
                }
            }
            views.layout.setOnClickListener {
                if (resizingView.zoomEnabled) {
                    zoomListener.onClick(it)
                }
            }
            views.renderer.onFirstFrameRendered()
        }

        // This branch is taken only when a layout has completed and no new one is pending.
        // Otherwise setup waits for the next layout pass.
        if (renderer.isLaidOut && !renderer.isLayoutRequested) {
            setup()
        } else {
            // Defer the setup until the renderer has been laid out once
            renderer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself before calling `setup`, so setup runs only once.
                    v.removeOnLayoutChangeListener(this)
                    setup()
                }
            })
        }
    }

    private fun createScaleGestureDetector(
        context: Context,
        view: MasterResizingVideoView
    ) = ScaleGestureDetector(context, view.scaleListener)

    @SuppressLint("ClickableViewAccessibility")
    private fun installTouchListener() {
        surfaceViewRenderer.setOnTouchListener { view, event ->
            onSurfaceTouch(view, event)
        }
    }

    /**
     * When zoom is active, the event is consumed by returning true. Otherwise it falls back to
     * this container's inherited `onTouchEvent`.
     */
    private fun onSurfaceTouch(view: View, event: MotionEvent): Boolean {
        return if (zoomText.isVisible && zoomEnabled) {
            scaleGestureDetector.onTouchEvent(event)
            handleZoomTouch(view, event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * This requires `setupZoom` first, because `scaleListener` is `lateinit`. Disabling zoom also
     * calls `resetZoom` on the listener, while enabling leaves the zoom as it is.
     */
    fun setZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
        if (!enabled) {
            scaleListener.resetZoom()
        }
    }

    /**
     * The order matters here. `zoomText` and `scaleListener` are assigned before
     * `installTouchListener`, because the first touch reads `zoomText` and builds the detector
     * from `scaleListener`.
     */
    fun setupZoom(
        zoomText: MaterialTextView,
        onFirstFrameRendered: () -> Unit,
        zoomListener: OnClickListener
    ) {
        withViews {
            setupRenderer(
                this@MasterResizingVideoView,
                onFirstFrameRendered,
                zoomListener,
                this
            )
        }
        this.zoomText = zoomText
        this.scaleListener =
            ScaleListener(surfaceViewRenderer, zoomText)
        installTouchListener()
    }

    /**
     * This reads `views` directly rather than going through `withViews`.
     */
    fun isVideoShowing(): Boolean {
        return views.layout.isVisible && views.renderer.isVisible
    }

    fun setGreenFilter(greenFilter: Boolean) {
        surfaceViewRenderer.setGreenFilter(greenFilter)
    }

    fun setOnScreenshotTakenListener(listener: (ByteArray) -> Unit) {
        surfaceViewRenderer.setOnScreenshotTakenListener(listener)
    }

    fun requestScreenshot() {
        surfaceViewRenderer.requestScreenshot()
    }

    /**
     * Both this and `pauseZoom` only delegate to `scaleListener`, so they need `setupZoom` to have
     * run.
     */
    fun resetZoom() {
        scaleListener.zoomIn()
    }

    fun pauseZoom() {
        scaleListener.zoomOut()
    }

    /**
     * The `contains` check keeps one registration per track. The track is recorded only after
     * `addSink` succeeds, so a thrown exception leaves `sinks` unchanged.
     */
    override fun addSink(videoTrack: VideoTrack) {
        try {
            if (!sinks.contains(videoTrack)) {
                Timber.d("MasterResizingVideoView added sink:$videoTrack")
                videoTrack.addSink(surfaceViewRenderer)
                sinks.add(videoTrack)
            }
        } catch (e: IllegalStateException) {
            Timber.tag("MasterResizingVideoView\$addSink")
                .e("Unable to add sink because of illegal state: $e")
        } catch (e: Exception) {
            Timber.tag("MasterResizingVideoView\$addSink")
                .e("Unable to add sink because of: $e")
        }
    }

    /**
     * If `removeSink` throws, the track stays in `sinks`, and a later call will try again.
     */
    override fun removeSink(videoTrack: VideoTrack) {
        try {
            if (sinks.contains(videoTrack)) {
                Timber.d("MasterResizingVideoView removed sink:$videoTrack")
                videoTrack.removeSink(surfaceViewRenderer)
                sinks.remove(videoTrack)
            }
        } catch (e: IllegalStateException) {
            Timber.tag("MasterResizingVideoView\$removeSink")
                .e("Unable to remove sink because of illegal state: $e")
        } catch (e: Exception) {
            Timber.tag("MasterResizingVideoView\$removeSink")
                .e("Unable to remove sink because of: $e")
        }
    }

    /**
     * The `finally` releases the renderer even when detaching the track throws. Only
     * `IllegalStateException` is caught here, and other exceptions propagate to the caller.
     */
    override fun release(videoTrack: VideoTrack?) {
        try {
            val renderer: SurfaceViewRenderer = surfaceViewRenderer
            try {
                videoTrack?.removeSink(renderer)
            } finally {
                renderer.release()
            }
        } catch (e: IllegalStateException) {
            Timber.tag("MasterResizingVideoView\$release")
                .e("Unable to release because of illegal state: $e")
        }
    }
}
