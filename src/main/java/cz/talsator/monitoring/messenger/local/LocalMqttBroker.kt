package cz.talsator.monitoring.messenger.local

/**
 * Bound as a Koin single in monitoring.MonitoringModule; SlaveService resolves it as its LocalMessenger.
 */
interface LocalMqttBroker : LocalMessenger
