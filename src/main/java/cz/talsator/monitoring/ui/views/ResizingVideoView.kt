/*
 * Sizes a WebRTC SurfaceViewRenderer so the other device's video keeps its aspect ratio inside
 * this view, based on the orientation of both devices. Subclasses supply the renderer and the
 * bindings, then call resizeIfOrientationChanged with the frame size, the video size and the
 * remote rotation. That method compares both orientations with the last ones it saw. When a resize
 * is needed, resizeVideoView swaps the dimensions to fit each orientation and calculateAspectSize
 * picks the target size. The new layout params are set in a main-thread coroutine whose scope is
 * cancelled on detach. Only this device's orientation survives instance-state save and restore.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Size
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.models.VideoOrientation
import cz.talsator.monitoring.models.VideoOrientation.LANDSCAPE
import cz.talsator.monitoring.models.VideoOrientation.PORTRAIT
import cz.talsator.monitoring.models.VideoOrientation.UNKNOWN
import app.extensions.getVideoOrientation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import timber.log.Timber

abstract class ResizingVideoView<Views : ViewBinding> @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
  /**
   * Resolved from Koin only on first access to eglBase.
   */
  private val eglBaseLazy: Lazy<EglBase> = inject()
  protected val eglBase: EglBase get() = eglBaseLazy.value
  protected val sinks: MutableList<VideoTrack> = ArrayList()
  protected lateinit var views: Views
  /**
   * Cancelled in onDetachedFromWindow, so a resize launched after detach never runs its body.
   */
  private val scope = MainScope()

  /**
   * Both stay UNKNOWN until the first resizeIfOrientationChanged call, then hold the orientations
   * from the last call.
   */
  private var currentDeviceOrientation: VideoOrientation = UNKNOWN
  private var otherDeviceOrientation: VideoOrientation = UNKNOWN

  protected abstract val surfaceViewRenderer: SurfaceViewRenderer

  // Fits the other device's frame into the current one keeping its aspect ratio;
  // stays MATCH_PARENT when both have the same orientation or a size is zero.
  private fun calculateAspectSize(
    otherDeviceFrameSize: Size,
    currentDeviceFrameSize: Size
  ): Size {
    var result = Size(MATCH_PARENT, MATCH_PARENT)
    Timber.d("Calculate aspect: otherDeviceFrameSize = $otherDeviceFrameSize")
    Timber.d("Calculate aspect: currentDeviceFrameSize = $currentDeviceFrameSize")
    if (otherDeviceFrameSize.width != 0 && otherDeviceFrameSize.height != 0
      && currentDeviceFrameSize.width != 0 && currentDeviceFrameSize.height != 0
    ) {
      // A square size matches none of the branches below and keeps MATCH_PARENT.
      val currentDeviceIsPortrait = currentDeviceFrameSize.height > currentDeviceFrameSize.width
      val currentDeviceIsLandscape = currentDeviceFrameSize.height < currentDeviceFrameSize.width
      val otherDeviceIsLandscape = otherDeviceFrameSize.height < otherDeviceFrameSize.width
      val otherDeviceIsPortrait = otherDeviceFrameSize.height > otherDeviceFrameSize.width
      when {
        currentDeviceIsPortrait && otherDeviceIsLandscape -> {
          Timber.d("Current device portrait && other device landscape")
          // Example: current 1080x1920 and other 1280x720 gives a ratio of 1.777…, and 1080 /
          // 1.777… = 607, so the result is 1080x607.
          result = Size(
            currentDeviceFrameSize.width,
            (currentDeviceFrameSize.width / (otherDeviceFrameSize.width.toFloat() /
                    otherDeviceFrameSize.height.toFloat())).toInt()
          )
        }
        currentDeviceIsLandscape && otherDeviceIsLandscape -> {
          Timber.d("Current device landscape && other device landscape")
        }
        currentDeviceIsPortrait && otherDeviceIsPortrait -> {
          Timber.d("Current device portrait && other device portrait")
        }
        currentDeviceIsLandscape && otherDeviceIsPortrait -> {
          Timber.d("Current device landscape && other device portrait")
          // Example: current 1920x1080 and other 720x1280 gives 1280 / 720 = 1.777…, and 1080 /
          // 1.777… = 607, so the result is 607x1080.
          result = Size(
            (currentDeviceFrameSize.height / (otherDeviceFrameSize.height.toFloat() /
              otherDeviceFrameSize.width.toFloat())).toInt(),
            currentDeviceFrameSize.height
          )
        }
      }
    } else {
      Timber.d("Wrong size of view. Use match parent.")
    }
    return result
  }

  private fun resizeVideoView(
    videoFrameWidth: Int,
    videoFrameHeight: Int,
    videoWidth: Int,
    videoHeight: Int,
    orientationOtherDevice: VideoOrientation,
    orientationCurrentDevice: VideoOrientation
  ) {
    Timber.d("Video frame width = $videoFrameWidth, video frame height = $videoFrameHeight")
    // A portrait remote sends rotated frames, so the video size is swapped: 1280x720 becomes
    // 720x1280.
    val videoAspectSize = if (orientationOtherDevice == PORTRAIT) {
      Size(videoHeight, videoWidth)
    } else {
      Size(videoWidth, videoHeight)
    }
    // The container is swapped so its longer side matches this device's orientation; UNKNOWN
    // leaves it as given.
    val superViewFrame = when {
      orientationCurrentDevice == LANDSCAPE && videoFrameHeight > videoFrameWidth -> {
        Size(videoFrameHeight, videoFrameWidth)
      }
      orientationCurrentDevice == PORTRAIT && videoFrameWidth > videoFrameHeight -> {
        Size(videoFrameHeight, videoFrameWidth)
      }
      else -> Size(videoFrameWidth, videoFrameHeight)
    }
    Timber.d("Aspect size: $videoAspectSize. Superview size: $superViewFrame")
    val newSize = calculateAspectSize(videoAspectSize, superViewFrame)

    try {
      // The size is computed on the caller's thread, but the layout params are changed only on the
      // main dispatcher.
      scope.launch {
        surfaceViewRenderer.let {
          val lp = it.layoutParams
          Timber.d("New size: $newSize, width: ${newSize.width}, height: ${newSize.height}")
          lp.width = newSize.width
          lp.height = newSize.height
          it.layoutParams = lp
        }
      }
    } catch (error: Exception) {
      Timber.tag("ResizingVideoView\$${::resizeVideoView.name}")
        .e("Failed to resize video: $error")
    }
  }

  // Resizes only when either device's orientation changed or the two differ.
  protected fun resizeIfOrientationChanged(
    videoFrameWidth: Int,
    videoFrameHeight: Int,
    videoWidth: Int,
    videoHeight: Int,
    rotation: Int
  ) {
    val newOtherDeviceOrientation = VideoOrientation.fromRotation(rotation)
    val newCurrentDeviceOrientation = context.getVideoOrientation()
    // On the first call, the stored values are seeded from the new ones, so neither "changed" flag
    // can be true yet.
    if (otherDeviceOrientation == UNKNOWN) {
      otherDeviceOrientation = newOtherDeviceOrientation
    }
    if (currentDeviceOrientation == UNKNOWN) {
      currentDeviceOrientation = newCurrentDeviceOrientation
    }
    val otherDeviceOrientationChanged = otherDeviceOrientation != newOtherDeviceOrientation
    val currentDeviceOrientationChanged = currentDeviceOrientation != newCurrentDeviceOrientation
    when {
      // A resize is skipped only when neither device changed and both report the same orientation;
      // differing orientations resize on every call.
      otherDeviceOrientationChanged || currentDeviceOrientationChanged || newOtherDeviceOrientation != newCurrentDeviceOrientation -> {
        Timber.d("Orientation has changed. Let's resize video.")
        resizeVideoView(
          videoFrameWidth,
          videoFrameHeight,
          videoWidth,
          videoHeight,
          newOtherDeviceOrientation,
          newCurrentDeviceOrientation
        )
      }
      else -> Timber.d("Same orientation on both. Skip resizing.")
    }
    // Stored after the decision, so the next call compares against this call's values.
    otherDeviceOrientation = newOtherDeviceOrientation
    currentDeviceOrientation = newCurrentDeviceOrientation
  }

  abstract fun setVisible(visible: Boolean)

  abstract fun addSink(videoTrack: VideoTrack)

  abstract fun removeSink(videoTrack: VideoTrack)

  abstract fun release(videoTrack: VideoTrack?)

  override fun getKoin(): Koin = super.getKoin()

  /**
   * Throws if a subclass has not yet assigned views.
   */
  protected fun withViews(block: Views.() -> Unit) {
    views.block()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    scope.cancel()
  }

  /**
   * The other device's orientation is not saved and is learned again from the next frame.
   */
  override fun onSaveInstanceState(): SavedState {
    return SavedState(currentDeviceOrientation, super.onSaveInstanceState())
  }

  override fun onRestoreInstanceState(state: Parcelable) {
    // Expects the state produced by onSaveInstanceState above.
    val savedState = state as SavedState
    super.onRestoreInstanceState(savedState.superState)
    currentDeviceOrientation = savedState.currentDeviceOrientation
  }

  @Parcelize
  data class SavedState(
    val currentDeviceOrientation: VideoOrientation,
    val superState: Parcelable?
  ) : Parcelable
}
