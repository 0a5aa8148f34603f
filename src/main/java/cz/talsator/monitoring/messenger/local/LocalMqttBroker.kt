package cz.talsator.monitoring.messenger.local

/**
 * Bound as a Koin single in monitoring.MonitoringModule; nothing resolves it yet.
 */
interface LocalMqttBroker
