/*
 * Lists the units an amount can be measured in, as MeasurementUnit values.
 */
package cz.talsator.monitoring.device.models

enum class AmountUnit: MeasurementUnit {
    MILLIGRAM,
    GRAM,
    OUNCE,
    MILLILITER,
    LITER,
    FLUID_OUNCE,
    PIECES,
    TABLESPOON,
    TEASPOON,
    SECONDS,
    PILLS,
    DROPS,
    OTHER,
}
