/*
 * Converts between Symptom and HealthSpecificType by matching constant names; valueOf throws
 * IllegalArgumentException when a name has no counterpart.
 */
@file:JvmName("SymptomKt")

package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.network.models.babyTracker.HealthSpecificType

fun Symptom.toSpecificType(): HealthSpecificType {
    return HealthSpecificType.valueOf(name)
}

fun HealthSpecificType.toSymptom(): Symptom {
    return Symptom.valueOf(name)
}
