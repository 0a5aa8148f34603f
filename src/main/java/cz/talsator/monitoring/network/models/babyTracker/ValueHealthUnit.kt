/*
 * Pairs a numeric health value with its HealthUnit.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class ValueHealthUnit(
    val value: Double,
    val unit: HealthUnit
)
