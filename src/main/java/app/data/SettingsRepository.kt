/*
 * Implements DataRepository over a RemoteConfig and a MonitoringStorage, and declares no members
 * of its own.
 */
package app.data

import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.storage.MonitoringStorage

class SettingsRepository(
    private val remoteConfig: RemoteConfig,
    private val storage: MonitoringStorage,
) : DataRepository
