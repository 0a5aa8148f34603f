/*
 * A check-box row that can show a live preview of a video track. setVideoTrack stores the track.
 * setPreviewVisible(true) creates a new SurfaceViewRenderer on the injected EGL context and
 * attaches it to that track, and setPreviewVisible(false) detaches and releases it. The checked
 * state lives in videoEnabled, which the check listener updates and which survives state save and
 * restore through SavedState.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.ui.binding.CheckBoxRowBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class VideoPreview : FrameLayout, KoinComponent {
    private val binding = CheckBoxRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resolved lazily through Koin on first use, which happens in addRenderer.
     */
    private val eglBase: EglBase by inject()

    private var videoEnabled = false
    /**
     * Non-null only between addRenderer and removeRenderer.
     */
    private var renderer: SurfaceViewRenderer? = null
    private var videoTrack: VideoTrack? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding.run { divider.isEnabled = false }
    }

    /**
     * Pushes videoEnabled to the row, so its enabled and checked states follow it together.
     */
    private fun updateViewState() {
        binding.run {
            root.isEnabled = videoEnabled
            titleText.isChecked = videoEnabled
        }
    }

    fun setVideoEnabled(isEnabled: Boolean) {
        videoEnabled = isEnabled
        updateViewState()
    }

    /**
     * The track must be set before this runs, because the sink is attached only here. With a null
     * track, the renderer draws nothing.
     */
    private fun addRenderer() {
        val renderer = SurfaceViewRenderer(context).apply {
            init(eglBase.eglBaseContext, null)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            videoTrack?.addSink(this)
        }
        this.renderer = renderer
        binding.surfaceContainer.addView(renderer)
    }

    /**
     * Removes the renderer from the container first, then stops it receiving frames from the given
     * track, and releases it last. The field is cleared so a later addRenderer starts with a new
     * renderer.
     */
    fun removeRenderer(videoTrack: VideoTrack?) {
        binding.surfaceContainer.removeAllViews()
        videoTrack?.removeSink(renderer)
        renderer?.release()
        renderer = null
    }

    fun setVideoTrack(videoTrack: VideoTrack) {
        this.videoTrack = videoTrack
    }

    /**
     * Unchecks only the box; the row's enabled state is left as it is.
     */
    fun uncheckVideo() {
        binding.titleText.isChecked = false
    }

    fun setPreviewVisible(isVisible: Boolean) {
        if (isVisible) {
            addRenderer()
        } else {
            removeRenderer(videoTrack)
        }
        // Visibility is applied after the renderer change, so the row appears with its surface
        // already in place.
        binding.root.isVisible = isVisible
    }

    fun setupVideoListener(onVideoChecked: (isChecked: Boolean) -> Unit) {
        binding.run {
            // Checking the box hides the snapshot image and unchecking shows it. The callback gets
            // the new state after videoEnabled has been updated.
            titleText.setOnCheckedChangeListener { _, isChecked ->
                this@VideoPreview.videoEnabled = isChecked
                viewSnapshot.isVisible = !isChecked
                onVideoChecked(isChecked)
            }
        }
    }

    override fun onSaveInstanceState(): SavedState {
        return SavedState(videoEnabled, super.onSaveInstanceState())
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the SavedState made by onSaveInstanceState; any other Parcelable type makes this
        // cast throw.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        videoEnabled = savedState.checked
        updateViewState()
    }

    class SavedState(
        val checked: Boolean,
        val superState: Parcelable?,
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Writes checked as 1 or 0, then the parent state. createFromParcel reads them back in the
         * same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(if (checked) 1 else 0)
                writeParcelable(superState, flags)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SavedState) return false

            if (checked != other.checked) return false
            if (superState != other.superState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = checked.hashCode()
            // Example: checked true, whose hash is 1231, and a null superState give 31 * 1231 =
            // 38161.
            result = 31 * result + (superState?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SavedState(checked=$checked, superState=$superState)"
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                val checked = source.readInt() != 0
                // Uses this class's class loader to rebuild the parent state.
                val state = source.readParcelable<Parcelable>(SavedState::class.java.classLoader)
                return SavedState(checked, state)
            }

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }
}
