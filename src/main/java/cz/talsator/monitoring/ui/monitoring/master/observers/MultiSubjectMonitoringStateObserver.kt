/*
 * Connects a grid of monitoring tiles, one per subject and looked up by id, to live state. Slave
 * subjects feed their connection, activity, battery, connectivity, avatar, time and video-track
 * state into their tile through observe. Each camera gets its own LibVLC MediaPlayer, and the
 * player starts streaming once a connect result succeeds. bindSubjects must run after
 * construction, because every observer is registered from there. release detaches each subject's
 * current remote track, stops and frees every camera player, and then calls the base release;
 * mediaPlayersById and the lazy libVLC are the state shared between these steps.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asFlow
import coil.request.CachePolicy
import cz.gartelix.lois.R
import app.util2.orFalse
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.RemoteVideoTracks
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.models.remoteVideoTracksFlow
import cz.talsator.monitoring.databinding.ItemMultiSubjectBinding
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import app.extensions.attrResFor
import app.extensions.batteryIconRes
import app.extensions.connectivityIconRes
import cz.talsator.monitoring.extensions.getLocalStateOf
import cz.talsator.monitoring.extensions.getOnvifStateOf
import cz.talsator.monitoring.extensions.getSlaveStateOf
import app.extensions.loadImage
import cz.talsator.monitoring.extensions.playLottie
import cz.talsator.monitoring.extensions.resolveAttribute
import app.extensions.showToast
import cz.talsator.monitoring.extensions.stopLottie
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.ui.monitoring.master.MasterActivityVM
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import timber.log.Timber

class MultiSubjectMonitoringStateObserver(
  private val activity: AppCompatActivity,
  private val masterService: MasterService,
  private val masterActivityVM: MasterActivityVM,
  private val onvifMonitoringVM: OnvifMonitoringVM,
  private val subjects: List<GenericMonitoringSubject>,
  private val views: Map<String, ItemMultiSubjectBinding>
) : MonitoringStateObserver() {

  /**
   * Holds the players created in bindCamera, keyed by camera id; release stops, frees and forgets
   * only the players registered here.
   */
  private val mediaPlayersById = mutableMapOf<String, MediaPlayer>()

  /**
   * Created on the first camera bind and shared by every player. The options send RTSP over TCP,
   * keep late frames instead of dropping or skipping them, and turn on verbose logging.
   */
  private val libVLC: LibVLC by lazy {
    LibVLC(
      activity,
      listOf(
        "--no-drop-late-frames",
        "--no-skip-frames",
        "--rtsp-tcp",
        "-vvv"
      )
    )
  }

  override fun release() {
    subjects.forEach { subject ->
      val binding = views[subject.id] ?: return@forEach

      // Only the track's current value is read, so a track that arrives later is not removed here.
      val remoteVideoTrack = getSlaveStateOf(masterService.getSlaveStates(), subject.id).remoteVideoTrack.value

      if (remoteVideoTrack != null) {
        binding.videoView.removeTrack(remoteVideoTrack)
      }
    }

    mediaPlayersById.values.forEach {
      it.stop()
      it.detachViews()
      it.release()
    }
    // The shared LibVLC exists only once a camera was bound.
    if (mediaPlayersById.isNotEmpty()) {
      libVLC.release()
    }
    // Clearing the map means a repeated release touches no player twice.
    mediaPlayersById.clear()

    // The base release runs last, after the views and players have been cleaned up.
    super.release()
  }

  fun bindSubjects() {
    subjects.forEach { subject ->
      val binding = views[subject.id] ?: return@forEach

      when (subject) {
        is GenericMonitoringSubject.GenericSubject -> {
          // Inside bindSubject, state lookups use the inner subject's id, while this wrapper id is
          // used for isConnected and setVideoOn.
          bindSubject(
            subject = subject.subject,
            binding = binding,
            subjectId = subject.id
          )
        }

        is GenericMonitoringSubject.Camera -> {
          bindCamera(
            camera = subject.camera,
            binding = binding,
            subjectId = subject.id
          )
        }
      }
    }
  }

  private fun bindSubject(
    subject: Subject,
    binding: ItemMultiSubjectBinding,
    subjectId: String
  ) {
    val state = getSlaveStateOf(
      map = masterService.getSlaveStates(),
      subjectId = subject.id
    )

    val localState = getLocalStateOf(
      map = masterService.getLocalStates(),
      subjectId = subject.id
    )

    binding.name.text = subject.name
    val drawable =
      resolveAttribute(binding.root.context, subject.avatarType.attrResFor())

    // Resets the tile to its avatar and an unknown status, with the camera-only loading and VLC
    // views hidden, until the observers below fill it in.
    binding.avatar.visibility = View.VISIBLE
    binding.avatar.setImageResource(drawable)
    binding.status.setText(R.string.subject_status_unknown)
    binding.videoLoading.visibility = View.GONE
    binding.videoLayout.visibility = View.GONE

    observe(state.greenFilterOn) { greenFilterOn ->
      binding.videoView.setGreenFilter(greenFilterOn)
    }

    observe(localState.customAvatarUrl) {
      bindCustomAvatar(localState, binding, it)
    }

    observe(state.connectionState) { connectionState ->
      applyConnectionState(connectionState, state, localState, binding, subjectId)
    }

    observe(state.batteryState) { batteryState ->
      Timber.d("Battery slave received: $batteryState")
      binding.chargingIcon.setImageResource(batteryState.batteryIconRes())
    }

    observe(state.connectivityState) { connectivityState ->
      Timber.d("Connectivity state received: $connectivityState")
      binding.connectivityIcon.setImageResource(connectivityState.connectivityIconRes())
    }

    observe(state.activeState) { activeState ->
      applyActiveState(activeState, localState, binding)
    }

    // Merges the live track, playback track, playback flag and playback data into one stream; an
    // empty string is passed when there is no current device id.
    observe(
      sourceFlow = remoteVideoTracksFlow(
        localVideoTrack = state.remoteVideoTrack.asFlow(),
        remoteVideoTrack = state.remotePlaybackVideoTrack.asFlow(),
        isWatchingPlayback = localState.isWatchingPlayback.asFlow(),
        videoPlaybackData = state.videoPlaybackData.asFlow(),
        currentDeviceId = masterActivityVM.getCurrentDeviceId() ?: ""
      )
    ) { remoteVideoTracks ->
      bindRemoteVideoTracks(remoteVideoTracks, localState, subjectId, binding)
    }

    observe(localState.videoOn) { videoOn ->
      applyVideoOn(videoOn, binding, subjectId)
    }

    observe(state.activeTime) {
      setActiveTime(it, binding)
    }
  }

  private fun applyConnectionState(
    connectionState: ConnectionState,
    slaveState: SlaveState,
    localSubjectState: LocalMasterSubjectState,
    binding: ItemMultiSubjectBinding,
    subjectId: String
  ) {
    // The animation is stopped first, so every connection state starts from a still tile.
    binding.avatarAnimation.stopLottie()
    when (connectionState) {
      ConnectionState.DISCONNECTED -> {
        binding.status.setText(R.string.subject_status_connecting)
      }

      ConnectionState.CONNECTING -> {
        binding.status.setText(R.string.subject_status_unknown)
      }

      ConnectionState.CONNECTED -> {
        // On connect, the tile shows inactive until activeState reports otherwise, and the current
        // tracks are bound at once instead of waiting for the track flow to emit.
        applyActiveState(
          subjectState = ActiveState.INACTIVE,
          localSubjectState = localSubjectState,
          binding = binding
        )

        // Builds the same combined flow as bindSubject, but only to read its current value
        // synchronously.
        val remoteVideoTracks = remoteVideoTracksFlow(
          localVideoTrack = slaveState.remoteVideoTrack.asFlow(),
          remoteVideoTrack = slaveState.remotePlaybackVideoTrack.asFlow(),
          isWatchingPlayback = localSubjectState.isWatchingPlayback.asFlow(),
          videoPlaybackData = slaveState.videoPlaybackData.asFlow(),
          currentDeviceId = masterActivityVM.getCurrentDeviceId() ?: ""
        )

        bindRemoteVideoTracks(
          remoteVideoTracks = remoteVideoTracks.value,
          localState = localSubjectState,
          subjectId = subjectId,
          binding = binding
        )
      }
    }
  }

  private fun applyActiveState(
    subjectState: ActiveState,
    localSubjectState: LocalMasterSubjectState,
    binding: ItemMultiSubjectBinding
  ) {
    Timber.d("MultiObserver: Subject state: $subjectState")
    val videoOn = localSubjectState.videoOn.value
    // The animation plays by itself only while video is off. For example, videoOn=true makes the
    // avatar INVISIBLE and the animation GONE, and the Lottie file loads with autoplay false.
    val shouldAutoplay = !videoOn

    binding.avatar.visibility = if (videoOn) View.INVISIBLE else View.VISIBLE
    binding.avatarAnimation.visibility = if (videoOn) View.GONE else View.VISIBLE

    when (subjectState) {
      ActiveState.ACTIVE -> {
        binding.avatarAnimation.playLottie(R.raw.anim_noisy, autoplay = shouldAutoplay)
        binding.status.setText(R.string.subject_status_active_clone)
      }

      ActiveState.INACTIVE -> {
        binding.avatarAnimation.playLottie(R.raw.anim_asleep, autoplay = shouldAutoplay)
        binding.status.setText(R.string.subject_status_inactive_clone)
      }

      ActiveState.UNKNOWN -> {
        binding.avatarAnimation.stopLottie()
        binding.status.setText(R.string.subject_status_unknown)
      }
    }
  }

  private fun applyVideoOn(
    videoOn: Boolean,
    binding: ItemMultiSubjectBinding,
    subjectId: String
  ) {
    // Only the switch to on is sent to the service; turning video off changes nothing here except
    // which views are visible.
    if (videoOn) {
      masterService.setVideoOn(
        videoOn = true,
        slaveId = subjectId
      )
    }

    binding.avatar.visibility = if (videoOn) View.INVISIBLE else View.VISIBLE
    binding.videoView.setVisible(videoOn)
    binding.avatarAnimation.visibility = if (videoOn) View.GONE else View.VISIBLE
  }

  private fun bindCamera(camera: GenericCamera, binding: ItemMultiSubjectBinding, subjectId: String) {
    val state = getOnvifStateOf(
      map = onvifMonitoringVM.states,
      subjectId = subjectId
    )

    binding.name.text = camera.title
    // The avatar stays hidden and the spinner stays visible until the player reports Playing.
    binding.avatar.visibility = View.INVISIBLE
    binding.videoLoading.visibility = View.VISIBLE

    val mediaPlayer = MediaPlayer(libVLC)
    // No display manager is passed, subtitles are enabled and the player renders to a SurfaceView
    // rather than a TextureView.
    mediaPlayer.attachViews(binding.videoLayout, null, true, false)

    // The player must be registered here for release to stop and free it.
    mediaPlayersById[camera.id] = mediaPlayer

    observe(state.muteOn) { muteOn ->
      applyMute(muteOn, mediaPlayer)
    }

    observe(state.activeTime) {
      setActiveTime(it, binding)
    }

    observe(state.connectResult) { result ->
      playConnectResult(result, binding, libVLC, mediaPlayer)
    }

    // Play a connect result that is already available
    state.connectResult.value?.let {
      playConnectResult(it, binding, libVLC, mediaPlayer)
    }
  }

  private fun bindCustomAvatar(
    localState: LocalMasterSubjectState,
    binding: ItemMultiSubjectBinding,
    url: String
  ) {
    // The image loads only when an auth modifier exists; otherwise the avatar set in bindSubject
    // stays.
    localState.customAvatarSubjectAuth?.let { auth ->
      binding.avatar.loadImage(
        source = url,
        placeholder = R.drawable.avatar_custom,
        cachePolicy = CachePolicy.ENABLED,
        dontTransform = true,
        modifier = auth
      )
    }
  }

  private fun bindRemoteVideoTracks(
    remoteVideoTracks: RemoteVideoTracks?,
    localState: LocalMasterSubjectState,
    subjectId: String,
    binding: ItemMultiSubjectBinding
  ) {
    // A null result from isConnected counts as not connected. Nothing is bound unless a primary
    // videoTrack is present.
    if (masterService.isConnected(subjectId).orFalse()) {
      remoteVideoTracks?.let {
        if (remoteVideoTracks.videoTrack != null) {
          val videoOn = localState.videoOn.value

          // The view is only ever made visible here, never hidden.
          if (videoOn && !binding.videoView.isVisible()) {
            binding.videoView.setVisible(true)
          }

          val remoteVideoTrack = remoteVideoTracks.remoteVideoTrack
          val remotePlaybackVideoTrack = remoteVideoTracks.remotePlaybackVideoTrack

          // The live and playback tracks are both added, and then videoTrack is set as the primary
          // one.
          remoteVideoTrack?.run {
            binding.videoView.addRemoteTrack(remoteVideoTrack)
          }

          remotePlaybackVideoTrack?.run {
            binding.videoView.addRemoteTrack(remotePlaybackVideoTrack)
          }

          remoteVideoTracks.videoTrack?.let { track ->
            binding.videoView.setPrimaryTrack(track)
          }
        }
      }
    } else {
      Timber.d("MultiObserver: Remote video track - Devices aren't connected yet")
    }
  }

  @SuppressLint("SetTextI18n")
  private fun playConnectResult(
    result: ConnectResult,
    binding: ItemMultiSubjectBinding,
    libVLC: LibVLC,
    mediaPlayer: MediaPlayer
  ) {
    when (result) {
      is ConnectResult.Success -> {
        Timber.tag("Onvif-connect").d("Connect to - Success")

        // Network caching is 150 ms and clock jitter and synchro are set to zero, which keeps
        // latency low.
        val media = Media(libVLC, result.streamUrl)
        // Hardware decoding is enabled but not forced.
        media.setHWDecoderEnabled(true, false)
        media.addOption(":network-caching=150")
        media.addOption(":clock-jitter=0")
        media.addOption(":clock-synchro=0")

        // Setting the listener replaces any earlier one, so repeated successes leave a single
        // listener on the player.
        mediaPlayer.setEventListener { event ->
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
              // Every other event, including stop or error, hides the spinner.
              binding.videoLoading.visibility = View.GONE
              Timber.tag("Player-state").d("Event: ${event.type}")
            }
          }
        }

        mediaPlayer.media = media
        media.release()
        mediaPlayer.play()

        // Overwrites the camera.title that bindCamera set with the name and model reported by the
        // camera.
        binding.name.text = "${result.cameraName} ${result.cameraModel}"
      }

      ConnectResult.Failure -> {
        // On failure the player is left as it is and only a toast is shown.
        activity.showToast(R.string.camera_error)
      }
    }
  }

  private fun setActiveTime(activeTime: String, binding: ItemMultiSubjectBinding) {
    // The text arrives already formatted and is shown exactly as given.
    binding.monitorTimeValue.text = activeTime
  }

  private fun applyMute(mute: Boolean, player: MediaPlayer) {
    // Muting sets the volume to 0, and unmuting always restores a fixed 50 rather than the
    // previous level. For example, mute=false gives null, which becomes 50.
    val mutedVolume: Int? = if (mute) 0 else null
    player.volume = mutedVolume ?: 50
  }
}
