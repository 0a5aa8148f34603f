/*
 * Converts a health response's status string into a ServerStatus through
 * ServerStatus.stringToEnum.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.ServerStatus

internal val HealthStatusResponse.asDomain
  get(): ServerStatus =
    ServerStatus.stringToEnum(status)
