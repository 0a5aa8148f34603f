/*
 * Converts between FeedingSpecificType and DrinkType; a round trip keeps only the two bottle
 * types.
 */
@file:JvmName("DrinkTypeKt")

package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.network.models.babyTracker.FeedingSpecificType

/**
 * Any value other than BOTTLE_MILK_PRODUCED falls to the else branch and gives MIXTURE.
 */
fun FeedingSpecificType.toDrinkType(): DrinkType {
    return when (this) {
        FeedingSpecificType.BOTTLE_MILK_PRODUCED -> DrinkType.MILK_PRODUCED
        else -> DrinkType.MIXTURE
    }
}

/**
 * The when is exhaustive, so a new DrinkType fails to compile until mapped here.
 */
fun DrinkType.toSpecificType(): FeedingSpecificType {
    return when (this) {
        DrinkType.MILK_PRODUCED -> FeedingSpecificType.BOTTLE_MILK_PRODUCED
        DrinkType.MIXTURE -> FeedingSpecificType.BOTTLE_MIXTURE
    }
}
