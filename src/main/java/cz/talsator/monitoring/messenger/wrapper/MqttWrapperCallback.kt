package cz.talsator.monitoring.messenger.wrapper

import cz.talsator.monitoring.messenger.models.ConnectionState

internal interface MqttWrapperCallback {

    /**
     * Called only when the state actually changes.
     */
    fun onConnectionStateChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?)

    /**
     * All currently subscribed topics on connection Instance
     * */
    fun onSubscriptionsChanged(allSubscribedTopics: Set<String>)

    /**
     * Message received from the server for the topic
     * */
    fun onMessageReceived(topic: String, message: String, user: String)
}
