/*
 * Implements MeasurementUnit for health values, putting mass, volume, count, time and temperature
 * units in one enum.
 */
package cz.talsator.monitoring.network.models.babyTracker

import cz.talsator.monitoring.device.models.MeasurementUnit

enum class HealthUnit : MeasurementUnit {
    MILLIGRAM, GRAM, OUNCE, POUND, MILLILITER, LITER, PIECES, TABLESPOON, TEASPOON,
    SECONDS,
    PILLS, DROPS, OTHER,
    FAHRENHEIT, CELSIUS //temperature units
}
