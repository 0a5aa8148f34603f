/*
 * Groups a user repository and a device repository; no code here reads them.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserDeviceRepositories(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
)
