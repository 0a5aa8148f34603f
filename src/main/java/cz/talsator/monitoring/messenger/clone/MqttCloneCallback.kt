package cz.talsator.monitoring.messenger.clone

import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Message

interface MqttCloneCallback {
    /**
     * subjectId is null for primary and secondary brokers.
     */
    fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?)

    /**
     * Topics arrive without the group prefix.
     */
    fun onTopicsChanged(allSubscribedTopics: Set<String>)

    fun onMessageArrived(message: Message, topic: String)
}
