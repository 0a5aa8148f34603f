/*
 * Binds each monitoring subject to its video player binding, and the work depends on the subject's
 * type. Cameras play an RTSP stream through a LibVLC MediaPlayer. Other subjects show a WebRTC
 * track in the mini video view, along with connection, battery, connectivity and activity
 * indicators. bindAll walks the subjects once and registers every LiveData observer through track,
 * so the base class can later remove them all. One lazily created LibVLC instance is shared by
 * every camera player, and removeObservers tears everything down before delegating to the base
 * class.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asFlow
import coil.request.CachePolicy
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.RemoteVideoTracks
import cz.talsator.monitoring.core.models.remoteVideoTracksFlow
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import app.ui.binding.VideoPlayerBinding
import app.extensions.attrResFor
import app.extensions.batteryIconRes
import app.extensions.connectivityIconRes
import app.extensions.getOrCreateLocalMasterState
import app.extensions.getOrCreateOnvifState
import app.extensions.getOrCreateSlaveState
import app.extensions.hideAnimation
import app.extensions.loadImage
import app.extensions.playAnimation
import app.extensions.resolveAttrResId
import app.extensions.showToast
import app.master.MasterActivityVM
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.webrtc.VideoTrack
import timber.log.Timber

class MultiSubjectObserver(
    private val activity: AppCompatActivity,
    private val masterService: MasterService,
    private val masterActivityVM: MasterActivityVM,
    private val onvifMonitoringVM: OnvifMonitoringVM,
    private val subjects: List<GenericMonitoringSubject>,
    private val views: Map<String, VideoPlayerBinding>
) : MonitoringStateObserver() {

    /**
     * A var because removeObservers swaps in a fresh lazy after releasing the instance, so a later
     * bind creates a new LibVLC instead of reusing a released one.
     */
    private var libVlcLazy = lazy { createLibVlc() }
    /**
     * Keyed by camera id and kept so removeObservers can stop and release each player it created.
     */
    private val players: LinkedHashMap<String, MediaPlayer> = linkedMapOf()

    /**
     * Teardown order: WebRTC tracks are detached from the views first, then the players are
     * released before the LibVLC they were built from, and the LiveData observers are removed
     * last.
     */
    override fun removeObservers() {
        subjects.forEach { subject ->
            val subjectId = subject.id
            // Subjects without a view in the map were never bound, so there is nothing to release
            // for them.
            val binding = views[subjectId] ?: return@forEach

            val slaveState = masterService.slaveStates.getOrCreateSlaveState(subjectId)
            slaveState.remoteVideoTrack.value?.also { videoTrack: VideoTrack ->
                binding.miniVideoView.release(videoTrack)
            }
        }

        // Each player is stopped before it is released.
        players.forEach {
            it.value.stop()
            it.value.release()
        }
        players.clear()

        // The check avoids creating a LibVLC instance just to release it when no camera was ever
        // bound.
        if (libVlcLazy.isInitialized()) {
            libVlcLazy.value.release()
            libVlcLazy = lazy { createLibVlc() }
        }

        super.removeObservers()
    }

    /**
     * Dispatches on the subject type. A subject whose id has no binding is skipped silently.
     */
    fun bindAll() {
        subjects.forEach { subject ->
            val binding = views[subject.id] ?: return@forEach
            when (subject) {
                is GenericMonitoringSubject.GenericSubject -> {
                    bindSubject(subject.subject, binding, subject.id)
                }

                is GenericMonitoringSubject.Camera -> {
                    bindCamera(subject.camera, binding, subject.id)
                }
            }

        }
    }

    //-- **************************** --//
    //-- *********** CAMERA ********** --//
    //-- **************************** --//

    private fun bindCamera(
        camera: GenericCamera,
        binding: VideoPlayerBinding,
        subjectId: String
    ) {
        val onvifState = onvifMonitoringVM.states.getOrCreateOnvifState(subjectId)

        // The camera title is shown only until a successful connection replaces it with model and
        // manufacturer.
        binding.overlayText.setText(camera.title)
        binding.avatar.visibility = View.INVISIBLE
        // The spinner stays visible until the player reports Playing or an event other than
        // Buffering.
        binding.videoLoading.visibility = View.VISIBLE

        // Attaches to videoLayout with no display manager, subtitles enabled and no TextureView.
        // All players share the one lazily created LibVLC.
        val player = MediaPlayer(getLibVlc()).apply {
            attachViews(binding.videoLayout, null, true, false)
        }
        players[camera.id] = player

        // While the ONVIF state is busy, the player is muted.
        track(onvifState.busy) { setPlayerVolume(it, player) }
        // The elapsed time goes into overlayTitle, the same field that subjects use for their
        // active time.
        track(onvifState.elapsedTime) { updateTime(it, binding) }
        // Every connect result emitted later starts playback on this same player.
        track(onvifState.connectResult) { startPlayback(it, binding, getLibVlc(), player) }

        onvifState.connectResult.value?.let { result ->
            startPlayback(result, binding, getLibVlc(), player)
        }

    }

    /**
     * Maps busy to volume: true gives 0, false gives 50.
     */
    private fun setPlayerVolume(mute: Boolean, player: MediaPlayer) {
        player.setVolume(
            if (mute) 0 else 50
        )
    }

    @SuppressLint("SetTextI18n")
    private fun startPlayback(
        result: ConnectResult,
        binding: VideoPlayerBinding,
        libVLC: LibVLC,
        player: MediaPlayer
    ) {
        // Success starts streaming and Failure shows a toast. Any other result changes nothing.
        when (result) {
            is ConnectResult.Success -> {
                Timber.tag("Onvif-connect").d("Connect to - Success")
                // These options apply to this media only, while the LibVLC-wide flags are set in
                // createLibVlc.
                val media = Media(libVLC, result.rtspUri).apply {
                    // Decode video via hardware if available, without forcing it.
                    setHWDecoderEnabled(true, false)

                    // Network caching in milliseconds.
                    addOption(":network-caching=" + 150)
                    addOption(":clock-jitter=0")
                    addOption(":clock-synchro=0")
                }

                // Setting a listener replaces any previous one, so repeated successes leave a
                // single listener driving the spinner.
                player.setEventListener { event ->
                    // PlayerState emitter
                    when (event.type) {
                        MediaPlayer.Event.Buffering -> {
                            Timber.tag("Player-state").d("Buffering")
                            binding.videoLoading.visibility = View.VISIBLE
                        }

                        MediaPlayer.Event.Playing -> {
                            Timber.tag("Player-state").d("Playing")
                            binding.videoLoading.visibility = View.GONE
                        }

                        else -> {
                            // Any event other than Buffering or Playing hides the spinner, so it
                            // does not stay up after a stop or an error.
                            binding.videoLoading.visibility = View.GONE
                            Timber.tag("Player-state").d("Event: ${event.type}")
                        }
                    }
                }
                // The media is assigned to the player before the local handle is released.
                // Playback then starts from the player's own media.
                player.media = media
                media.release()
                player.play()
                binding.overlayText.text =
                    "${result.model} ${result.manufacturer}"
            }

            ConnectResult.Failure -> {
                activity.showToast(R.string.Connecting_to_camera_failed)
            }

            else -> {}
        }
    }

    //-- **************************** --//
    //-- *********** SUBJECT ********* --//
    //-- **************************** --//

    private fun bindSubject(
        subject: Subject,
        binding: VideoPlayerBinding,
        subjectId: String,
    ) {
        // Both states are fetched or created by subject id, so observers attach even before the
        // service has data for this subject.
        val slaveState = masterService.slaveStates.getOrCreateSlaveState(subject.id)
        val localSubjectState = masterService.subjectStates.getOrCreateLocalMasterState(subject.id)

        binding.overlayText.setText(subject.name)

        val context = binding.root.context
        val avatarId = context.resolveAttrResId(subject.avatarType.attrResFor())
        binding.avatar.visibility = View.VISIBLE
        binding.avatar.setImageResource(avatarId)
        // Resets the tile to a disconnected look: the avatar is shown, the time is unknown, and
        // the LibVLC layout is hidden because subjects use miniVideoView instead.
        binding.timeText.setText(R.string.unknown)
        binding.videoLoading.visibility = View.GONE
        binding.videoLayout.visibility = View.GONE

        track(slaveState.greenFilterOn) { binding.miniVideoView.setGreenFilter(it) }
        // The custom avatar loads only when both an auth value and a URL are present. A null URL
        // leaves the current image unchanged.
        track(localSubjectState.customAvatarUrl) { url ->
            localSubjectState.customAvatarSubjectAuth?.let { subjectAuth ->
                binding.avatar.loadImage(
                    url ?: return@let,
                    R.drawable.monitoring_image_placeholder,
                    CachePolicy.ENABLED,
                    true,
                    subjectAuth = subjectAuth
                )
            }
        }

        // Each connection change hides the avatar animation first. Only CONNECTED restores it, by
        // way of updateSubjectState.
        track(slaveState.connectionState) { connectionState ->
            binding.avatarAnimation.hideAnimation()
            when (connectionState) {
                ConnectionState.DISCONNECTED -> {
                    binding.timeText.setText(R.string.monitoring_slave_disconnected)
                }

                ConnectionState.CONNECTING -> {
                    binding.timeText.setText(R.string.unknown)
                }

                // On connect, the tile starts as INACTIVE until activeState reports otherwise.
                ConnectionState.CONNECTED -> {
                    updateSubjectState(ActiveState.INACTIVE, localSubjectState, binding)

                    // Builds a tracks source from the current LiveData and shows its current value
                    // once at connect time. Later changes come from the tracked props below.
                    val remoteTrackFlow = slaveState.remoteVideoTrack.asFlow()
                    val remotePlaybackVideoTrackFlow =
                        slaveState.remotePlaybackVideoTrack.asFlow()
                    val isWatchingPlaybackAllowedFlow =
                        localSubjectState.isWatchingPlayback.asFlow()
                    val videoPlaybackDataFlow =
                        slaveState.videoPlaybackData.asFlow()
                    val masterId = masterActivityVM.getCurrentDeviceId() ?: ""
                    val props = remoteVideoTracksFlow(
                        remoteTrackFlow,
                        remotePlaybackVideoTrackFlow,
                        isWatchingPlaybackAllowedFlow,
                        videoPlaybackDataFlow,
                        masterId
                    )
                    showRemoteVideo(props.value, localSubjectState, subjectId, binding)
                }
            }
        }

        track(slaveState.batteryState) { batteryState ->
            Timber.d("Battery slave received: $batteryState")
            // The battery and connectivity icons fill the top corners, left and right.
            binding.cornerTopLeft.setImageResource(batteryState.batteryIconRes())
        }

        track(slaveState.connectivityState) { connectivityState ->
            Timber.d("Connectivity state received: $connectivityState")
            binding.cornerTopRight.setImageResource(connectivityState.connectivityIconRes())
        }

        track(slaveState.activeState) { state ->
            updateSubjectState(state, localSubjectState, binding)
        }

        // Combines the live track, the playback track, whether playback is being watched, and the
        // playback data into one RemoteVideoTracks value.
        val remoteTrackFlow = slaveState.remoteVideoTrack.asFlow()
        val remotePlaybackVideoTrackFlow =
            slaveState.remotePlaybackVideoTrack.asFlow()
        val isWatchingPlaybackAllowedFlow =
            localSubjectState.isWatchingPlayback.asFlow()
        val videoPlaybackDataFlow =
            slaveState.videoPlaybackData.asFlow()
        val masterId = masterActivityVM.getCurrentDeviceId() ?: ""
        val props = remoteVideoTracksFlow(
            remoteTrackFlow,
            remotePlaybackVideoTrackFlow,
            isWatchingPlaybackAllowedFlow,
            videoPlaybackDataFlow,
            masterId
        )
        // Every emission re-runs showRemoteVideo, which swaps the sink on the mini video view.
        track(props) { tracks ->
            showRemoteVideo(tracks, localSubjectState, subjectId, binding)
        }

        // Changes to videoOn toggle between the avatar and the video view.
        track(localSubjectState.videoOn) { setVideoVisibility(it, binding, subjectId) }
        track(slaveState.activeTime) { updateTime(it, binding) }
    }

    private fun setVideoVisibility(
        videoOn: Boolean,
        binding: VideoPlayerBinding,
        subjectId: String
    ) {
        // Video is requested from the service only when it is turned on. Turning it off only
        // changes the views below.
        if (videoOn)
            masterService.video(true, subjectId)

        // Toggle avatar, video view and avatar animation
        binding.avatar.visibility = if (videoOn) View.INVISIBLE else View.VISIBLE
        binding.miniVideoView.setVisible(videoOn)
        binding.avatarAnimation.visibility = if (videoOn) View.GONE else View.VISIBLE
    }


    private fun showRemoteVideo(
        remoteVideoTracks: RemoteVideoTracks?,
        localState: LocalMasterSubjectState,
        subjectId: String,
        binding: VideoPlayerBinding
    ) {
        // A null answer from the service counts as not connected, and no sinks change.
        val isConnected = masterService.isSubjectConnected(subjectId) ?: false
        if (!isConnected) {
            Timber.d("MultiObserver: Remote video track - Devices aren't connected yet")
            return
        }
        // Nothing happens unless a track has been selected. Sinks are then cleared and re-added
        // only in that case.
        remoteVideoTracks?.videoTrack?.let {
            // Make sure the video view is visible
            if (localState.videoOn.value) {
                // The view is forced visible only if the user has video on, so a track arriving
                // while video is off stays hidden.
                if (!binding.miniVideoView.isVideoVisible())
                    binding.miniVideoView.setVisible(true)
            }

            // Both candidate tracks are removed before the selected one is added. If videoTrack is
            // the same object as one of them, it ends up attached exactly once.
            remoteVideoTracks.remoteVideoTrack?.also { remoteVideoTrack ->
                // Clear remote track
                binding.miniVideoView.removeSink(remoteVideoTrack)
            }
            remoteVideoTracks.remotePlaybackVideoTrack?.also { remotePlaybackVideoTrack ->
                // Clear playback track
                binding.miniVideoView.removeSink(remotePlaybackVideoTrack)
            }

            remoteVideoTracks.videoTrack?.also { videoTrack ->
                // Allow remote track
                binding.miniVideoView.addSink(videoTrack)
            }
        }
    }

    private fun updateTime(
        activeTime: String,
        binding: VideoPlayerBinding
    ) {
        binding.overlayTitle.text = activeTime
    }

    /**
     * The avatar and its animation are shown only while video is off. Each state picks its own
     * animation and label, and the second argument to playAnimation follows the same visibility.
     */
    private fun updateSubjectState(
        state: ActiveState,
        localSubjectState: LocalMasterSubjectState,
        binding: VideoPlayerBinding
    ) {
        Timber.d("MultiObserver: Subject state: $state")
        val isVideoOn: Boolean = localSubjectState.videoOn.value
        binding.avatar.visibility = if (isVideoOn) View.INVISIBLE else View.VISIBLE
        binding.avatarAnimation.visibility = if (isVideoOn) View.GONE else View.VISIBLE
        when (state) {
            ActiveState.ACTIVE -> {
                binding.avatarAnimation.playAnimation(R.raw.master_subjects_active, !isVideoOn)
                binding.timeText.setText(R.string.active)
            }

            ActiveState.INACTIVE -> {
                binding.avatarAnimation.playAnimation(R.raw.master_subjects_inactive, !isVideoOn)
                binding.timeText.setText(R.string.monitoring_slave_inactive)
            }

            // UNKNOWN hides the animation instead of playing one.
            ActiveState.UNKNOWN -> {
                binding.avatarAnimation.hideAnimation()
                binding.timeText.setText(R.string.unknown)
            }
        }
    }

    /**
     * These global flags apply to every camera player: RTSP over TCP, no dropping or skipping of
     * late frames, and verbose logging.
     */
    private fun createLibVlc(): LibVLC {
        val options = arrayListOf(
            "--no-drop-late-frames",
            "--no-skip-frames",
            "--rtsp-tcp",
            // Verbose logging.
            "-vvv"
        )

        return LibVLC(activity, options)
    }

    /**
     * The first call creates the instance. Later calls return the same one until removeObservers
     * releases it and resets the lazy.
     */
    private fun getLibVlc(): LibVLC {
        return libVlcLazy.value
    }
}
