package bridge

/**
 * Bound as a Koin single in monitoring.MonitoringModule; nothing resolves it yet.
 */
interface CloneBridge
