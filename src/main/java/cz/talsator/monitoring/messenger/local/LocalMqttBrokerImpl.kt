package cz.talsator.monitoring.messenger.local

/** The phone's LAN broker; the tree holds no embedded broker, so start and stop report done at once. */
class LocalMqttBrokerImpl : LocalMqttBroker {
    override fun start(onStarted: () -> Unit) = onStarted()
    override fun stop(onStopped: () -> Unit) = onStopped()
}
