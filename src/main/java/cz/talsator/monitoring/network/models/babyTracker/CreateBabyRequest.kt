/*
 * Holds a new baby's id, gender and birthday as a string, plus a birth weight and height that may
 * be null.
 */
package cz.talsator.monitoring.network.models.babyTracker

import cz.talsator.monitoring.device.models.Gender
import cz.talsator.monitoring.device.models.ValueLengthUnit
import cz.talsator.monitoring.device.models.ValueWeightUnit

data class CreateBabyRequest(
    val babyId: String,
    val gender: Gender,
    val birthday: String,
    val birthWeight: ValueWeightUnit?,
    val birthHeight: ValueLengthUnit?
)
