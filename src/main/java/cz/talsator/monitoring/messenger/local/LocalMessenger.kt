package cz.talsator.monitoring.messenger.local

/**
 * The messenger on this phone's local network (LAN broker) used next to the remote MQTT broker:
 * the service starts it with monitoring and stops it at the end; each call reports back when done.
 */
interface LocalMessenger {
    fun start(onStarted: () -> Unit)
    fun stop(onStopped: () -> Unit)
}
