/*
 * Shows one monitored subject on the parent device, either as a compact SMALL card that opens FULL
 * mode when tapped, or as a FULL screen with live video, audio, torch, noise threshold, charts and
 * notification switches. onViewCreated wires the views to a Koin-injected view model: each stream
 * controller delivered by the view model is observed for its track, errors, camera, activity,
 * battery and events, and user actions go back through suspend calls launched in the view
 * lifecycle scope. loadingJob and statusJob hold short timed UI states, ZoomListener scales the
 * renderer, and a chain of tap-target prompts introduces the controls once.
 */
package cz.talsator.clones.ui.parent

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.airbnb.lottie.LottieAnimationView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.ProgressIndicator
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import cz.gartelix.lois.BuildConfig
import cz.gartelix.lois.R
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.annie2.rest.annie2.model.Capabilities
import cz.talsator.annie2.rest.annie2.model.Subject
import cz.talsator.annie2.types.DeviceId
import cz.talsator.clones.extensions.superAvatarToAvatarId
import cz.talsator.clones.helpers.Analytics
import cz.talsator.clones.ui.widget.CheckableImageButton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import timber.log.Timber
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import kotlin.math.roundToInt
import kotlin.time.ExperimentalTime
import kotlin.time.seconds

/**
 * Arguments come either from navigation safe args or from the secondary constructor. Both paths
 * fill the same bundle keys ("sub", "mode", "dev") that navArgs reads back. The opt-in is needed
 * for the kotlin.time seconds extension used by LOADING_DELAY.
 */
@OptIn(ExperimentalTime::class)
class ParentFragment() : Fragment(R.layout.fragment_parent) {

    /**
     * Read lazily from the arguments bundle, so any access before arguments are set throws.
     */
    private val args by navArgs<ParentFragmentArgs>()

    /**
     * Timeout started by loadingVideo(true). When it fires after LOADING_DELAY it calls
     * loadingVideo(false), which hides the progress and enables the video button again.
     */
    private var loadingJob: Job? = null

    /**
     * While this job is active, activeStateListener ignores state changes, so a transient event
     * message stays on screen until the job clears it.
     */
    private var statusJob: Job? = null

    /**
     * Koin passes the subject and the optional device id as parameters when it creates the view
     * model; dev may be null.
     */
    private val viewModel: ParentViewModelApi by viewModel<ParentViewModelApi> {
        parametersOf(args.sub, args.dev)
    }

    /**
     * Kept so the renderer can be detached from the previous track before a new one is attached,
     * and again when the view is destroyed.
     */
    private var videoTrack: VideoTrack? = null

    /**
     * Both are lazy; the detector needs a context, so it is only built on the first touch on the
     * renderer, after the fragment is attached.
     */
    private val zoomListener by lazy { ZoomListener() }

    private val scaleDetector by lazy { ScaleGestureDetector(requireContext(), zoomListener) }
    /**
     * setNotifications does nothing while this is true. It is cleared inside the first
     * streamController callback.
     */
    private var firstLoad = true

    /**
     * Keys must match the navArgs names. Mode is an enum, so bundleOf stores it as Serializable;
     * dev may be null.
     */
    constructor(sub: Subject, dev: DeviceId?, mode: Mode) : this() {
        arguments = bundleOf("sub" to sub, "mode" to mode, "dev" to dev)
    }

    /**
     * Used in the Timber log at the start of onViewCreated. It reads args, so it only works once
     * arguments are set.
     */
    override fun toString(): String {
        return super.toString() + " (${args.sub.name} ${args.mode})"
    }

    /**
     * Runs in the fragment's lifecycle scope, not the view's, so the settings are fetched once per
     * fragment instance rather than on every view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            viewModel.getNotificationSettings()
        }
    }

    /**
     * This runs after onViewCreated, so the video button already reflects whether a track exists.
     * updateControlsVisibility is a toggle: with the saved flag set, it hides the controls again
     * only if video is checked and they are not already invisible.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.also {
            if (it.getBoolean(KEY_INVISIBLE_CONTROL_BTNS)) {
                updateControlsVisibility()
            }
        }
    }

    /**
     * Every switch listener calls this method, so any single change sends the current state of all
     * four switches together.
     */
    internal suspend fun setNotifications() {
        if (!firstLoad) {
            viewModel.setNotifications(
                requireView().findViewById<SwitchMaterial>(R.id.sw_disconnects_from_charging).isChecked,
                requireView().findViewById<SwitchMaterial>(R.id.sw_low_battery).isChecked,
                requireView().findViewById<SwitchMaterial>(R.id.sw_disconnects_monitoring).isChecked,
                requireView().findViewById<SwitchMaterial>(R.id.sw_noise).isChecked
            )
        }
    }

    /**
     * The scale detector's result decides whether the renderer consumes a touch, and the chart
     * x-axis setup uses library members flagged as restricted.
     */
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("${this@ParentFragment} ParentViewModel $viewModel")

        //cutting in half bottom sheet
        requireView().findViewById<View>(R.id.bottom).post {
            // post delays this until layout, so measuredHeight is known. For example, a root 1600
            // px tall gives the sheet a height of 800 px.
            val layout =
                requireView().findViewById<View>(R.id.bottom).layoutParams
            layout.height = requireView().measuredHeight / 2
            requireView().findViewById<View>(R.id.bottom).layoutParams = layout
        }

        // The callback only reacts to expanded and collapsed: it swaps the arrow icon and logs an
        // analytics event when the sheet expands. Other states leave the icon as it is.
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottom))
            .apply {
                addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_EXPANDED -> {
                                requireView().findViewById<AppCompatImageView>(R.id.settings)
                                    .setImageResource(R.drawable.ic_keyboard_arrow_down_black)
                                Analytics.logEvent("settings_parent_unit")
                            }
                            BottomSheetBehavior.STATE_COLLAPSED ->
                                requireView().findViewById<AppCompatImageView>(R.id.settings)
                                    .setImageResource(R.drawable.ic_keyboard_arrow_up_black)
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {                    }
                })
            }
            .let { behavior ->
                requireView().findViewById<AppCompatImageView>(R.id.settings).setOnClickListener {
                    // Any state other than expanded, for example while dragging, makes a tap
                    // expand the sheet.
                    behavior.state =
                        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
                        else BottomSheetBehavior.STATE_EXPANDED
                }
            }

        // Runs when the video button is toggled. The stream frame's visibility is set first
        // because the avatar, the Lottie view and the video controls all derive their visibility
        // from it. Loading starts in both directions and is ended by a stream error or the
        // LOADING_DELAY timeout.
        val streamListener: (CheckableImageButton, Boolean) -> Unit = { _, isChecked ->
            loadingVideo(true)

            requireView().findViewById<FrameLayout>(R.id.streamFrame).apply {
                // When the frame is visible the ProgressIndicator named loading is shown; it is
                // hidden again by the screenshot observer or when video is turned off.
                visibility = if (isChecked) View.VISIBLE else View.GONE
                if (visibility == View.VISIBLE) {
                    requireView().findViewById<ProgressIndicator>(R.id.loading).show()
                    Analytics.logEvent("start_video_monitoring")
                } else {
                    Analytics.logEvent("stop_video_monitoring")
                    requireView().findViewById<ProgressIndicator>(R.id.loading).hide()
                }
            }

            requireView().findViewById<ImageView>(R.id.avatar).visibility =
                if (requireView().findViewById<FrameLayout>(R.id.streamFrame).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.lottie).visibility =
                if (requireView().findViewById<FrameLayout>(R.id.streamFrame).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<Group>(R.id.video_stuff).apply {
                visibility =
                    if (requireView().findViewById<FrameLayout>(R.id.streamFrame).visibility == View.VISIBLE) View.VISIBLE else View.GONE

                // The screenshot prompt appears the first time video controls become visible,
                // until the view model reports it as shown.
                if (this.visibility == View.VISIBLE) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        if (!viewModel.isScreenshotTutorialShown()) {
                            showScreenshotTutorial()
                        }
                    }
                }
            }

            adjustChartConstraints(isChecked)

            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.toggleStream(isChecked)
            }
        }

        // These buttons change the renderer scale in steps of 0.2 through the shared ZoomListener.
        requireView().findViewById<AppCompatImageView>(R.id.video_on)
            .setOnClickListener { zoomListener.zoomIn() }

        requireView().findViewById<AppCompatImageView>(R.id.video_off)
            .setOnClickListener { zoomListener.zoomOut() }

        // The renderer must be initialised with the shared EglBase context before any track adds
        // it as a sink. onDestroyView releases it.
        requireView().findViewById<SurfaceViewRenderer>(R.id.stream).apply {
            init(get<EglBase>().eglBaseContext, null)
            setScalingType(
                RendererCommon.ScalingType.SCALE_ASPECT_FILL,
                RendererCommon.ScalingType.SCALE_ASPECT_FIT
            )

            // Returning the detector's result lets pinch gestures on the renderer be consumed.
            setOnTouchListener { _, it ->
                scaleDetector.onTouchEvent(it)
            }
        }

        // Each controller delivered here gets its own observers, tied to the view lifecycle.
        viewModel.streamController.observe(viewLifecycleOwner) {
            // Detaches the renderer from the old track before attaching the new one, so frames are
            // never drawn from two tracks at once. A null track only detaches.
            it.track.observe(viewLifecycleOwner) { track ->
                videoTrack?.removeSink(requireView().findViewById<SurfaceViewRenderer>(R.id.stream))
                videoTrack = track
                track?.addSink(requireView().findViewById<SurfaceViewRenderer>(R.id.stream))
            }

            // A non-null error ends the loading state at once, without waiting for the timeout.
            it.error.observe(viewLifecycleOwner) { error ->
                if (error != null) {
                    loadingVideo(false)
                }
            }

            firstLoad = false

            // Each camera change checks the torch again. remoteTorchCapability starts a fresh
            // lookup every time it is read, so the button follows the current camera.
            it.cameraId.observe(viewLifecycleOwner) {
                viewLifecycleOwner.lifecycleScope.launch {
                    requireView().findViewById<CheckableImageButton>(R.id.torch).isEnabled =
                        remoteTorchCapability.await() != null
                }
            }
        }

        val avatarView = requireView().findViewById<ImageView>(R.id.avatar)

        val annie = args.sub

        val imageLoader = coil.Coil.imageLoader(avatarView.context)

        // For CUSTOMIZABLE avatars, the image is loaded from the string resource rest plus
        // "v1/images/" plus the subject uuid, and uuid must not be null because of !!. The theme
        // attribute avatarCustom is resolved to a drawable id and handed to the request builder.
        // Other types resolve the theme attribute mapped by superAvatarToAvatarId and load that
        // resource directly.
        when (annie.avatarType) {
            AvatarType.CUSTOMIZABLE -> {
                val typedValue = TypedValue()
                avatarView.context.theme.resolveAttribute(
                    R.attr.avatarCustom,
                    typedValue,
                    true
                )

                val imageRequest =
                    ImageRequest.Builder(avatarView.context)
                        .data(avatarView.context.getString(R.string.rest) + "v1/images/" + annie.uuid!!)
                        .target(avatarView)
                        .g(CachePolicy.DISABLED)
                        .transformations(h.e0.a())
                        .c(true)
                        .h(typedValue.resourceId)
                        .f(typedValue.resourceId)

                imageLoader.enqueue(imageRequest.build())
            }
            else -> {
                val typedValue = TypedValue()

                avatarView.context.theme.resolveAttribute(
                    annie.avatarType.superAvatarToAvatarId(),
                    typedValue,
                    true
                )
                val imageRequest =
                    ImageRequest.Builder(avatarView.context)
                        .data(typedValue.resourceId)
                        .target(avatarView)

                imageLoader.enqueue(imageRequest.build())
            }
        }

        // Shows a zero period until the monitoring LiveData delivers its first value, parsed as
        // legacy HTML like the later updates.
        requireView().findViewById<MaterialTextView>(R.id.time).text =
            HtmlCompat.fromHtml(
                ParentViewModelApi.FORMATTER_HOURS_MINUTES_JODA.print(Period.ZERO),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        requireView().findViewById<MaterialTextView>(R.id.name).text = args.sub.name

        // Set before the listener is attached in FULL mode, so restoring the state on view
        // recreation does not fire streamListener. SMALL mode never attaches it.
        requireView().findViewById<CheckableImageButton>(R.id.video).isChecked = viewModel.streamController.value?.track?.value != null

        // FULL wires every control. SMALL hides the controls and turns the whole card into a
        // navigation target.
        when (args.mode) {
            Mode.FULL -> {

                requireView().findViewById<CheckableImageButton>(R.id.video).setOnCheckedChangeListener(streamListener)

                val torchListener: (CheckableImageButton, Boolean) -> Unit = { _, isChecked ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.setTorch(isChecked)
                    }
                }

                // The threshold is persisted only when a drag ends, once per gesture, while live
                // changes go through the actor below.
                requireView().findViewById<VolumeSlider>(R.id.threshold).addOnSliderTouchListener(
                    object : Slider.OnSliderTouchListener {
                        override fun onStartTrackingTouch(slider: Slider) {
                        }

                        override fun onStopTrackingTouch(slider: Slider) {
                            viewLifecycleOwner.lifecycleScope.launch {
                                viewModel.saveThreshold(slider.value)
                            }
                        }
                    }
                )

                // applies threshold values one by one, only the latest pending one is kept
                val thresholdChartActor =
                    viewLifecycleOwner.lifecycleScope.actor<Byte>(capacity = Channel.CONFLATED) {
                        // Each value updates the view model, then both charts are redrawn so they
                        // show the new threshold.
                        consumeEach {
                            viewModel.setThreshold(it)
                            invalidateCharts()
                        }
                    }
                // A conflated channel always accepts offer. toInt truncates, for example 42.7
                // becomes 42, and toByte keeps the low 8 bits, so a value such as 200 would arrive
                // as -56.
                requireView().findViewById<VolumeSlider>(R.id.threshold).addOnChangeListener { _, value, _ ->
                    thresholdChartActor.offer(value.toInt().toByte())
                }

                // The four notification switches share the same handler.
                requireView().findViewById<SwitchMaterial>(R.id.sw_disconnects_from_charging)
                    .setOnCheckedChangeListener { _, _ ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            setNotifications()
                        }
                    }

                requireView().findViewById<SwitchMaterial>(R.id.sw_low_battery)
                    .setOnCheckedChangeListener { _, _ ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            setNotifications()
                        }
                    }

                requireView().findViewById<SwitchMaterial>(R.id.sw_disconnects_monitoring)
                    .setOnCheckedChangeListener { _, _ ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            setNotifications()
                        }
                    }

                requireView().findViewById<SwitchMaterial>(R.id.sw_noise)
                    .setOnCheckedChangeListener { _, _ ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            setNotifications()
                        }
                    }

                requireView().findViewById<CheckableImageButton>(R.id.torch).setOnCheckedChangeListener(torchListener)

                // distinctUntilChanged stops the same controller, if delivered again, from adding
                // a second set of these observers. A null torchEnabled shows as unchecked, a null
                // threshold is skipped, and the torch level is written into volume_slider.
                viewModel.streamController.distinctUntilChanged().observe(viewLifecycleOwner) { controller ->
                    controller.torchEnabled.observe(viewLifecycleOwner) {
                        requireView().findViewById<CheckableImageButton>(R.id.torch).isChecked = it == true
                    }
                    controller.noiseThreshold.observe(viewLifecycleOwner) {
                        if (it != null) {
                            requireView().findViewById<VolumeSlider>(R.id.threshold).value = it.toFloat()
                        }
                    }
                    controller.torchLevel.asFlow().onEach {
                        requireView().findViewById<Slider>(R.id.volume_slider).value = it.toFloat()
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
                }

                // The current mute state is read before the listener is attached, so the initial
                // assignment does not call setMuted. The talk button below follows the same order.
                viewLifecycleOwner.lifecycleScope.launch {
                    requireView().findViewById<CheckableImageButton>(R.id.mute).isChecked = viewModel.isMuted()
                    requireView().findViewById<CheckableImageButton>(R.id.mute)
                        .setOnCheckedChangeListener { _, isChecked ->
                            viewLifecycleOwner.lifecycleScope.launch {
                                viewModel.setMuted(isChecked)
                            }
                        }
                }

                viewLifecycleOwner.lifecycleScope.launch {
                    requireView().findViewById<CheckableImageButton>(R.id.talk).isChecked = viewModel.isTalking()
                    requireView().findViewById<CheckableImageButton>(R.id.talk)
                        .setOnCheckedChangeListener { _, isChecked ->
                            viewLifecycleOwner.lifecycleScope.launch {
                                viewModel.setTalking(isChecked)
                            }
                        }
                }

                requireView().findViewById<AppCompatImageButton>(R.id.endCall)
                    .setOnClickListener {
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.onEndClicked()
                        }
                    }

                // Starts the chain camera, listening, talking, settings. Only the last prompt
                // stores the tutorial as shown.
                viewLifecycleOwner.lifecycleScope.launch {
                    if (!viewModel.isTutorialShown()) {
                        showCameraTutorial()
                    }
                }

                // The dialog only calls endMonitoring through its end callback. Dismissing it does
                // nothing here.
                requireView().findViewById<MaterialButton>(R.id.end_monitoring).setOnClickListener {
                    Analytics.logEvent("stop_monitoring_pu")
                    val dialog = EndMonitoringDialog()
                    dialog.setOnEndListener { viewModel.endMonitoring() }
                    dialog.show(q(), null)
                }

                // Captures a single frame. The listener removes itself on the UI thread, and
                // saving runs in viewModelScope, so the save continues even if the view is
                // destroyed meanwhile.
                val listener = object : EglRenderer.FrameListener {
                    override fun onFrame(bmp: Bitmap) {
                        activity?.runOnUiThread {
                            requireView().findViewById<SurfaceViewRenderer>(R.id.stream)
                                .removeFrameListener(this)
                        }
                        viewModel.viewModelScope.launch {
                            viewModel.saveScreenshot(bmp)
                        }
                    }
                }

                // Any emission hides the loading indicator. A non-null value is shared as a PNG
                // stream, with read access granted to the receiving app.
                viewModel.screenshot.observe(viewLifecycleOwner) {
                    requireView().findViewById<ProgressIndicator>(R.id.loading).visibility =
                        View.GONE

                    it?.also {
                        val sharingIntent = Intent()
                        sharingIntent.action = Intent.ACTION_SEND
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, it)
                        sharingIntent.type = "image/png"
                        sharingIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        startActivity(sharingIntent)
                    }

                }

                // Registering here is allowed because onViewCreated runs before the fragment
                // reaches STARTED. A grant only notifies the view model and does not capture a
                // frame by itself.
                val requestPermissionLauncher = registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { isGranted ->
                    if (isGranted == true) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.onPermissionGranted()
                        }
                    }
                }
                // Below Android 10 (Q), without write permission, a tap asks for the permission
                // instead of capturing. In every other case one frame is captured.
                requireView().findViewById<AppCompatImageView>(R.id.screenshot)
                    .setOnClickListener {
                        val permissionDenied = ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && permissionDenied) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                addScreenshotListener(listener)
                            }
                        } else {
                            addScreenshotListener(listener)
                        }
                    }
            }

            // The card opens FULL mode for the same subject and device when tapped anywhere on the
            // layout.
            Mode.SMALL -> {
                requireView().findViewById<CheckableImageButton>(R.id.video).visibility = View.GONE

                requireView().findViewById<Group>(R.id.video_stuff).visibility = View.GONE
                requireView().findViewById<CheckableImageButton>(R.id.mute).visibility =
                    View.GONE
                requireView().findViewById<CheckableImageButton>(R.id.talk).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.bottom).visibility =
                    View.GONE
                requireView().findViewById<MaterialButton>(R.id.end_monitoring).visibility = View.GONE

                requireView().findViewById<CoordinatorLayout>(R.id.layout).apply {
                    this.isClickable = true
                    setOnClickListener(
                        Navigation.createNavigateOnClickListener(
                            ParentFragmentDirections.actionSmall(
                                args.sub,
                                args.dev,
                                Mode.FULL
                            )
                        )
                    )
                }
            }
        }

        // ACTIVE and INACTIVE set the status text and play a Lottie animation; SMALL uses a
        // smaller awake animation. Any other state shows the unknown text and hides the animation.
        val activeStateListener: (ActiveState) -> Unit = { activeState ->
            if (statusJob?.isActive != true) {
                val lottie = requireView().findViewById<LottieAnimationView>(R.id.lottie)
                when (activeState) {
                    ActiveState.ACTIVE -> {
                        requireView().findViewById<MaterialTextView>(R.id.status)
                            .setText(R.string.subject_status_active_clone)
                        lottie.setAnimation(if (args.mode == Mode.SMALL) R.raw.awake_small else R.raw.awake)
                        lottie.playAnimation()
                        lottie.visibility = View.VISIBLE
                    }
                    ActiveState.INACTIVE -> {
                        requireView().findViewById<MaterialTextView>(R.id.status)
                            .setText(R.string.subject_status_inactive_clone)
                        lottie.setAnimation(R.raw.asleep)
                        lottie.playAnimation()
                        lottie.visibility = View.VISIBLE
                    }
                    else -> {
                        requireView().findViewById<MaterialTextView>(R.id.status)
                            .setText(R.string.subject_status_unknown)
                        lottie.visibility = View.GONE
                        lottie.h()
                    }
                }
            }
        }

        // A second observer on the same LiveData handles status, battery and events for each
        // delivered controller.
        viewModel.streamController.observe(viewLifecycleOwner) { controller ->
            controller.activeState.distinctUntilChanged().observe(viewLifecycleOwner) {
                activeStateListener(it)
            }
            controller.batteryLevel.distinctUntilChanged().observe(viewLifecycleOwner) { level ->
                requireView().findViewById<MaterialTextView>(R.id.battery).text = level?.toString()
            }

            // Reads both current values, so a change in either refreshes both flags. Selected
            // means charging and activated means low battery, which the view's state drawables can
            // style.
            val updateBattery = {
                requireView().findViewById<MaterialTextView>(R.id.battery).apply {
                    isSelected = controller.charging.value == true
                    isActivated = controller.lowBattery.value == true
                }
            }
            controller.charging.distinctUntilChanged().observe(viewLifecycleOwner) {
                updateBattery()
            }
            controller.lowBattery.distinctUntilChanged().observe(viewLifecycleOwner) {
                updateBattery()
            }

            // Each event cancels the previous message and shows its own text for LOADING_DELAY.
            // statusJob is cleared before the state is replayed, because the job is still active
            // while its body runs and the listener would otherwise skip the update.
            controller.events.onEach { event ->
                statusJob?.cancel()
                statusJob = viewLifecycleOwner.lifecycleScope.launch {
                    requireView().findViewById<MaterialTextView>(R.id.status).text = event.toString()
                    delay(LOADING_DELAY)
                    statusJob = null
                    controller.activeState.value?.let(activeStateListener)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        viewModel.monitoring.observe(viewLifecycleOwner) {
            requireView().findViewById<MaterialTextView>(R.id.time).text = it
        }

        // Any emission finishes the hosting activity.
        viewModel.endCallEvent.observe(viewLifecycleOwner) {
            activity?.finish()
        }

        setupCharts(requireView().findViewById<BarChart>(R.id.noise_chart), requireView().findViewById<BarChart>(R.id.settings_noise_chart))

        // The settings chart shows a bottom x-axis with exactly two labels, spread evenly because
        // the count is forced.
        requireView().findViewById<BarChart>(R.id.settings_noise_chart).xAxis.apply {
            setEnabled(true)
            E(false)
            setLabelCount(2, true)
            N(true)
            position = XAxis.XAxisPosition.BOTTOM

            valueFormatter = object : ValueFormatter() {
            }
        }

        // Only in the lois build flavour, the main noise chart keeps its space but is not drawn.
        if (BuildConfig.FLAVOR == "lois") {
            requireView().findViewById<BarChart>(R.id.noise_chart).visibility =
                View.INVISIBLE
        }

        // The video button stays enabled only if a local WebRTC decoder shares a codec name with
        // the stream. For example, local VP8 and VP9 against remote [H264] disable it. Null
        // capabilities leave the button unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            val capabilities = viewModel.streamCapabilities.await()

            if (capabilities != null) {
                val factory = DefaultVideoDecoderFactory(
                    get<EglBase>().eglBaseContext
                )
                val isEnabled = factory.supportedCodecs.map { it.name }
                    .intersect(capabilities.codecs).isNotEmpty()

                requireView().findViewById<ImageButton>(R.id.video).isEnabled = isEnabled
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Added here and cleared in onStop, so volume changes reach the view model only while the
        // fragment is started and listeners never pile up. The result of offer is ignored, so a
        // value the channel cannot take is lost.
        requireView().findViewById<Slider>(R.id.volume_slider).addOnChangeListener(Slider.OnChangeListener { _, value, _ ->
            viewModel.volumes.offer(value.toInt().toByte())
        })
    }

    override fun onStop() {
        requireView().findViewById<Slider>(R.id.volume_slider).clearOnChangeListeners()
        super.onStop()
    }

    /**
     * Loading disables the video button and shows the progress bar. Starting a load launches a
     * timeout job only when none exists, and ending it cancels and clears that job.
     */
    private fun loadingVideo(
        isLoading: Boolean,
    ) {
        requireView().findViewById<CheckableImageButton>(R.id.video).apply {
            isEnabled = !isLoading
        }

        if (isLoading) {
            requireView().findViewById<ProgressIndicator>(R.id.progress).show()
        } else {
            requireView().findViewById<ProgressIndicator>(R.id.progress).hide()
        }

        if (isLoading) {
            loadingJob.let {

                if (it == null) {

                    it?.cancel()

                    loadingJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(LOADING_DELAY)
                        loadingVideo(false)
                    }
                }
            }
        } else {
            loadingJob?.cancel()
            loadingJob = null
        }
    }

    /**
     * Toggles the control overlay. It hides the video and torch groups and marks itemsForHiding
     * invisible only while video is on and the overlay is not already hidden. Otherwise it shows
     * them again, restoring the torch group only if the torch is on, and the progress bar only if
     * the loading timeout is still running.
     */
    private fun updateControlsVisibility() {

        if (requireView().findViewById<CheckableImageButton>(R.id.video).isChecked &&
            requireView().findViewById<Group>(R.id.itemsForHiding).visibility != View.INVISIBLE
        ) {
            if (requireView().findViewById<Group>(R.id.video_stuff).visibility == View.VISIBLE) {
                requireView().findViewById<ProgressIndicator>(R.id.progress).hide()
            }
            requireView().findViewById<Group>(R.id.video_stuff).apply {
                if (visibility == View.VISIBLE) visibility =
                    View.GONE
            }
            requireView().findViewById<Group>(R.id.torch_stuff).apply {
                if (visibility == View.VISIBLE) visibility =
                    View.GONE
            }
            requireView().findViewById<Group>(R.id.itemsForHiding).visibility = View.INVISIBLE
        } else {
            if (requireView().findViewById<CheckableImageButton>(R.id.video).isChecked) {
                requireView().findViewById<Group>(R.id.video_stuff).apply {
                    visibility = View.VISIBLE
                }
                if (requireView().findViewById<CheckableImageButton>(R.id.torch).isChecked) {
                    requireView().findViewById<Group>(R.id.torch_stuff).apply {
                        visibility = View.VISIBLE
                    }
                }
            }

            loadingJob?.also {
                if (it.isActive)
                    requireView().findViewById<ProgressIndicator>(R.id.progress).show()
            }

            requireView().findViewById<Group>(R.id.itemsForHiding).visibility = View.VISIBLE
        }
    }

    /**
     * requireView throws when no view exists, for example if state is saved after the view was
     * destroyed. The error is logged and the flag is simply not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putBoolean(
                KEY_INVISIBLE_CONTROL_BTNS,
                requireView().findViewById<Group>(R.id.itemsForHiding).visibility == View.INVISIBLE
            )
        } catch (e: Throwable) {
            Timber.v(e)
        }
    }

    /**
     * The sink is removed before release so the track stops pushing frames to a released renderer.
     * An IllegalStateException is only logged, so the touch listener is still cleared and the
     * renderer still released.
     */
    override fun onDestroyView() {
        val surfaceViewRenderer =
            requireView().findViewById<SurfaceViewRenderer>(R.id.stream)

        try {
            videoTrack?.removeSink(surfaceViewRenderer)
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
        surfaceViewRenderer.setOnTouchListener(null)
        surfaceViewRenderer.release()
        super.onDestroyView()
    }

    /**
     * The y-range follows the threshold slider shifted by |valueTo + valueFrom|. For example, with
     * a slider from -100 to 0, start is 100, so the axis runs from 0 to 100. Each chart is fed by
     * its own observeNoise coroutine in the view scope.
     */
    private fun setupCharts(vararg charts: BarChart) {
        charts.forEach {
            it.setLogEnabled(false)
            it.legend.isEnabled = false

            it.axisLeft.apply {
                isEnabled = false

                requireView().findViewById<VolumeSlider>(R.id.threshold).apply {
                    val start =
                        Math.abs(valueTo + valueFrom)

                    axisMinimum = valueFrom + start

                    axisMaximum = valueTo + start
                }
            }
            it.axisRight.isEnabled = false
            it.xAxis.isEnabled = false

            it.description = null
            it.setTouchEnabled(false)

            it.setHardwareAccelerationEnabled(true)

            viewLifecycleOwner.lifecycleScope.launch { viewModel.observeNoise(it) }
        }
    }

    /**
     * Called after each threshold change, so both charts draw again with the new value.
     */
    private fun invalidateCharts() {
        requireView().findViewById<BarChart>(R.id.noise_chart).invalidate()
        requireView().findViewById<BarChart>(R.id.settings_noise_chart).invalidate()
    }

    /**
     * Each prompt opens the next one only in FULL mode while the fragment is still added, so
     * leaving partway means no flag is stored and the chain runs again next time.
     */
    private fun showCameraTutorial() {
        MaterialTapTargetPrompt.Builder(requireActivity())
                .apply {
                    setTarget(requireView().findViewById<CheckableImageButton>(R.id.video))
                    O(0)
                    setPrimaryText(R.string.tutorial_parent_unit_camera_title)
                    setSecondaryText(R.string.tutorial_parent_unit_camera_subtitle_clone)
                    setPromptStateChangeListener { _, fragment ->
                        // prompt dismissed or finished
                        if (args.mode == Mode.FULL && isAdded && (fragment == 6 || fragment == 4)) {
                            showListeningTutorial()
                        }
                    }
                }.show()
    }

    private fun showListeningTutorial() {
        MaterialTapTargetPrompt.Builder(requireActivity())
                .apply {
                    setTarget(requireView().findViewById<CheckableImageButton>(R.id.mute))
                    O(0)
                    setPrimaryText(R.string.tutorial_parent_unit_listening_title_clone)
                    setSecondaryText(R.string.tutorial_parent_unit_listening_subtitle_clone)
                    setPromptStateChangeListener { _, fragment ->
                        if (args.mode == Mode.FULL && isAdded && (fragment == 6 || fragment == 4)) {
                            showTalkingTutorial()
                        }
                    }
                }.show()
    }

    private fun showTalkingTutorial() {
        MaterialTapTargetPrompt.Builder(requireActivity())
                .apply {
                    setTarget(requireView().findViewById<CheckableImageButton>(R.id.talk))
                    O(0)
                    setPrimaryText(R.string.tutorial_parent_unit_talking_title_clone)
                    setSecondaryText(R.string.tutorial_parent_unit_talking_subtitle_clone)
                    setPromptStateChangeListener { _, fragment ->
                        if (args.mode == Mode.FULL && isAdded && (fragment == 6 || fragment == 4)) {
                            showSettingsTutorial()
                        }
                    }
                }.show()
    }

    /**
     * Last prompt in the chain; on the same two prompt states it stores the tutorial as shown. It
     * uses the fragment scope, so the write is not tied to the view.
     */
    private fun showSettingsTutorial() {

        MaterialTapTargetPrompt.Builder(requireActivity())
                .apply {
                    setTarget(requireView().findViewById<AppCompatImageView>(R.id.settings))
                    O(0)
                    setPrimaryText(R.string.settings_title)
                    setSecondaryText(R.string.tutorial_unit_settings_bar_button_subtitle)
                    setPromptStateChangeListener { _, fragment ->
                        if (fragment == 6 || fragment == 4) {
                            lifecycleScope.launch {
                                viewModel.setTutorialShown()
                            }
                        }
                    }
                }.show()
    }

    // torch of the camera that is currently streamed, null when it has none
    private val remoteTorchCapability: Deferred<Capabilities.Camera.Torch?>
        get() = viewLifecycleOwner.lifecycleScope.async {
            viewModel.streamCapabilities.await()?.cameras?.firstOrNull {
                it.id == viewModel.streamController.value?.cameraId?.value
            }?.torch
        }

    /**
     * Only portrait changes anything. With video on, the chart starts after shade_video; otherwise
     * it stretches back to the parent start. Landscape constraints come from the layout unchanged.
     */
    private fun adjustChartConstraints(isChartVisible: Boolean) {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val constraintSet = ConstraintSet()
            val constraintLayout = requireView().findViewById<BarChart>(R.id.noise_chart).parent as ConstraintLayout
            constraintSet.clone(constraintLayout)
            if (isChartVisible) {
                constraintSet.connect(R.id.noise_chart, ConstraintSet.START, R.id.shade_video, ConstraintSet.END)
            } else {
                constraintSet.connect(R.id.noise_chart, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
            constraintSet.applyTo(constraintLayout)
        }

    }

    /**
     * Shown once when video controls first appear; the flag is stored on the same two prompt
     * states as the other tutorials.
     */
    private fun showScreenshotTutorial() {
        MaterialTapTargetPrompt.Builder(requireActivity())
                .apply {
                    setTarget(requireView().findViewById<AppCompatImageView>(R.id.screenshot))
                    O(0)
                    setPrimaryText(R.string.tutorial_parent_unit_screenshot_title_clone)
                    setSecondaryText(R.string.tutorial_parent_unit_screenshot_subtitle_clone)
                    setPromptStateChangeListener { _, fragment ->
                        if (fragment == 6 || fragment == 4) {
                            lifecycleScope.launch {
                                viewModel.setScreenshotTutorialShown()
                            }
                        }
                    }
                }.show()
    }

    /**
     * A scale of 1f asks for the frame at full resolution. The listener removes itself after the
     * first frame.
     */
    private fun addScreenshotListener(listener: EglRenderer.FrameListener) {
        Analytics.logEvent("click_screenshot")
        requireView().findViewById<SurfaceViewRenderer>(R.id.stream)
                .addFrameListener(listener, 1f)
    }

    @Keep
    enum class Mode {
        SMALL, FULL;
    }

    /**
     * zoomLevel stays between 1 and 10. formatZoom rounds to two decimals, for example 1.456 gives
     * 145.6, which rounds to 146 and shows as 1.46x.
     */
    private inner class ZoomListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var zoomLevel = 1f

        private fun Float.formatZoom(): String = "${(this * 100.0).roundToInt() / 100.0}x"

        /**
         * Pinch steps multiply, for example 2.0 × 1.1 = 2.2, and 9.5 × 1.2 = 11.4 clamps to 10.
         * The zoom group is shown whenever the level is not exactly 1.
         */
        override fun onScale(scaleGestureDetector: ScaleGestureDetector) : Boolean {
            zoomLevel *= scaleGestureDetector.scaleFactor

            zoomLevel = zoomLevel.coerceIn(1f, 10.0f)

            with(requireView().findViewById<SurfaceViewRenderer>(R.id.stream)) {
                scaleX = zoomLevel
                scaleY = zoomLevel
            }
            requireView().findViewById<Group>(R.id.zoomItems).visibility = when {
                zoomLevel != 1f -> View.VISIBLE
                else -> View.GONE
            }
            requireView().findViewById<MaterialTextView>(R.id.zoomText).text =
                requireView().findViewById<SurfaceViewRenderer>(R.id.stream).scaleY.formatZoom()
            return true
        }

        /**
         * Starts from the renderer's current scaleY, not from zoomLevel, adds 0.2 and caps at 10.
         * The zoom group's visibility is not changed here.
         */
        fun zoomIn() {
            zoomLevel = (requireView().findViewById<SurfaceViewRenderer>(R.id.stream).scaleY + 0.2f)
                .coerceAtMost(10.0f)
            requireView().findViewById<SurfaceViewRenderer>(R.id.stream).apply {
                scaleX = zoomLevel
                scaleY = zoomLevel
            }
            requireView().findViewById<MaterialTextView>(R.id.zoomText).text =
                requireView().findViewById<SurfaceViewRenderer>(R.id.stream).scaleY.formatZoom()
        }

        /**
         * A local variable shadows the field until the end. Dropping below 1 clamps to 1 and hides
         * the zoom group, for example 1.1 − 0.2 = 0.9 becomes 1.
         */
        fun zoomOut() {
            var zoomLevel = requireView().findViewById<SurfaceViewRenderer>(R.id.stream).scaleY
            zoomLevel -= 0.2f
            if (zoomLevel < 1) {
                requireView().findViewById<Group>(R.id.zoomItems).visibility = View.GONE
                zoomLevel = 1f
            }
            this.zoomLevel = zoomLevel
            requireView().findViewById<SurfaceViewRenderer>(R.id.stream).apply {
                scaleX = zoomLevel
                scaleY = zoomLevel
            }
            requireView().findViewById<MaterialTextView>(R.id.zoomText).text =
                requireView().findViewById<SurfaceViewRenderer>(R.id.stream).scaleY.formatZoom()
        }
    }

    companion object {
        /**
         * One delay serves two purposes: the video loading timeout and how long an event message
         * stays in the status text.
         */
        private val LOADING_DELAY = 5.seconds

        /**
         * Built once when the companion is first initialised, with ":" as the separator string
         * passed to the builder.
         */
        val periodFormatter: PeriodFormatter = PeriodFormatterBuilder()
            .x()
            .g()
            .m(":")
            .w(2)
            .k()
            .toFormatter()

        /**
         * Bundle key written in onSaveInstanceState and read in onActivityCreated to restore
         * hidden controls.
         */
        private const val KEY_INVISIBLE_CONTROL_BTNS = "invisible_control_btns"
    }
}
