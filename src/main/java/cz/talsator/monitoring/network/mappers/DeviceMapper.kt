/*
 * Builds a domain Device from a device response, replacing a missing capabilities value, name or
 * API key with an empty string and a missing platform with Platform.UNKNOWN.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.DeviceResponse

internal val DeviceResponse.asDomain
  get(): Device =
    Device(
        capabilities = capabilities ?: "",
        name = name ?: "",
        platform = platformResponseDTO?.name ?: Platform.UNKNOWN,
        apiKey = platformResponseDTO?.apiKey ?: "",
        deviceType = deviceType,
        uuid = uuid,
    )
