/*
 * Converts between device TemperatureUnit and HealthUnit; the file compiles to the Java class
 * HealthEventKt.
 */
@file:JvmName("HealthEventKt")

package cz.talsator.monitoring.network.models.babyTracker

import cz.talsator.monitoring.device.models.TemperatureUnit

fun TemperatureUnit.toHealthUnit(): HealthUnit {
    return when (this) {
        TemperatureUnit.CELSIUS -> HealthUnit.CELSIUS
        TemperatureUnit.FAHRENHEIT -> HealthUnit.FAHRENHEIT
    }
}

/**
 * Any unit other than CELSIUS maps to FAHRENHEIT, including GRAM or PILLS, so only temperature
 * units survive a round trip.
 */
fun HealthUnit.toTemperatureUnit(): TemperatureUnit {
    return when (this) {
        HealthUnit.CELSIUS -> TemperatureUnit.CELSIUS
        else -> TemperatureUnit.FAHRENHEIT
    }
}
