/*
 * Pairs the user UUID in annieUserUuid with weight, length, volume and temperature units; volume
 * uses the AmountUnit type, and no field may be null.
 */
package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.AmountUnit
import cz.talsator.monitoring.device.models.LengthUnit
import cz.talsator.monitoring.device.models.TemperatureUnit
import cz.talsator.monitoring.device.models.WeightUnit

data class UserUnitRequestResponse(
    val annieUserUuid: String,
    val weightUnit: WeightUnit,
    val lengthUnit: LengthUnit,
    val volumeUnit: AmountUnit,
    val temperatureUnit: TemperatureUnit
)
