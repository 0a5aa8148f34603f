/*
 * Maps ActivitySpecificType to PottyState and back; JvmName fixes the name of the Java facade
 * class.
 */
@file:JvmName("PottyStateKt")

package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.network.models.babyTracker.ActivitySpecificType

fun ActivitySpecificType.toPottyState(): PottyState =
    when (this) {
        ActivitySpecificType.POTTY_PEEING -> PottyState.PEE
        ActivitySpecificType.POTTY_POOPING -> PottyState.POO
        else -> PottyState.BOTH
    }

fun PottyState.toSpecificType(): ActivitySpecificType = when (this) {
    PottyState.PEE -> ActivitySpecificType.POTTY_PEEING
    PottyState.POO -> ActivitySpecificType.POTTY_POOPING
    PottyState.BOTH -> ActivitySpecificType.POTTY_BOTH
}
