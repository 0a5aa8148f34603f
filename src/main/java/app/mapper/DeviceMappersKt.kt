/*
 * Maps a DeviceResponse to a Device. A missing name, apiKey or capabilities becomes an empty
 * value, and a missing platform or platform name becomes Platform.UNKNOWN.
 */
package app.mapper

import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.DeviceResponse

fun DeviceResponse.toDevice() = Device(
  uuid = uuid,
  deviceType = deviceType,
  name = name.orEmpty(),
  apiKey = platformResponseDTO?.apiKey.orEmpty(),
  platform = platformResponseDTO?.name ?: Platform.UNKNOWN,
  capabilities = capabilities.orEmpty(),
)
