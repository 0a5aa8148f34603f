/*
 * Converts between the app's DiaperState and the network layer's ActivitySpecificType in both
 * directions.
 */
@file:JvmName("DiaperStateKt")

package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.network.models.babyTracker.ActivitySpecificType

fun ActivitySpecificType.toDiaperState(): DiaperState {
    return when(this) {
        ActivitySpecificType.DIAPER_PEEING -> DiaperState.WET
        ActivitySpecificType.DIAPER_POOPING -> DiaperState.DIRTY
        ActivitySpecificType.DIAPER_BOTH -> DiaperState.BOTH
        else -> DiaperState.DRY
    }
}

fun DiaperState.toSpecificType(): ActivitySpecificType {
    // The when has no else branch, so adding a DiaperState constant fails compilation until it
    // gets a mapping here.
    return when(this) {
        DiaperState.WET -> ActivitySpecificType.DIAPER_PEEING
        DiaperState.DIRTY -> ActivitySpecificType.DIAPER_POOPING
        DiaperState.BOTH -> ActivitySpecificType.DIAPER_BOTH
        DiaperState.DRY -> ActivitySpecificType.DIAPER_DRY
    }
}
