package cz.talsator.monitoring.core.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.repositories.monitoring.helpers.FullTimeFormatChronometer
import cz.talsator.monitoring.network.models.SubjectAuth
import org.webrtc.VideoTrack
import values.MutableValue
import kotlinx.coroutines.flow.MutableStateFlow

class LocalMasterSubjectState {
    val videoOn = MutableValue(false)
    val muteOn = MutableValue(false)
    val torchOn = MutableValue(false)
    val zoomOn = MutableValue(false)
    val talkingOn = MutableValue(false)
    val talkingWithVideoOn = MutableValue(false)
    val isWatchingPlayback = MutableValue(false)
    val playbackVisible = MutableValue(false)
    val noiseChartVisible = MutableValue(false)
    val showRecommendations = MutableStateFlow(false)
    val audioLevelHistory = MutableLiveData<List<Int>>(emptyList())
    val customAvatarUrl = MutableLiveData<String?>()
    var customAvatarSubjectAuth: SubjectAuth? = null
    var previousMuteState = false
    var last5SMaxAudioLevel = 0
    var hasDownloadedSegments = false

    val isRecordingVideo = MutableValue(false)
    var recordingVideoTrack: VideoTrack? = null
    private val _videoRecordingTime = MutableLiveData<String>()
    val videoRecordingTime: LiveData<String> = _videoRecordingTime
    internal val videoRecordingChronometer = FullTimeFormatChronometer { time, _ ->
        _videoRecordingTime.postValue(time)
    }
}
