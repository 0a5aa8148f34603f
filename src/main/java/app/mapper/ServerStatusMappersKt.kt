/*
 * Converts a health response's status string to ServerStatus through stringToEnum.
 */
package app.mapper

import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.ServerStatus

fun HealthStatusResponse.toServerStatus(): ServerStatus {
  return ServerStatus.stringToEnum(status)
}
