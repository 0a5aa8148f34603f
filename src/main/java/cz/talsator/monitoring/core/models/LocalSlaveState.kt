package cz.talsator.monitoring.core.models

import androidx.lifecycle.MutableLiveData

class LocalSlaveState : LocalState() {
    val videoPreviewOn = MutableLiveData<Boolean>()
    var remoteVideoOn: Boolean? = null
}
