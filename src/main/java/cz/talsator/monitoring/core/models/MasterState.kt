package cz.talsator.monitoring.core.models

import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.messenger.models.ConnectivityState
import org.webrtc.VideoTrack
import values.MutableValue

class MasterState : LocalState() {
    val qualityBoxExpanded = MutableValue(false)
    val torchPreview = MutableLiveData<Boolean>()
    val localVideoTrack = MutableLiveData<VideoTrack?>()
    val loadingSegmentIds = mutableSetOf<String>()
    val segmentDownloaded = MutableLiveData<String>()
    val downloadPercentage = MutableLiveData<Int?>()
    var downloadSegmentId: String? = null
    val connectivityState = MutableLiveData<ConnectivityState>()
}
