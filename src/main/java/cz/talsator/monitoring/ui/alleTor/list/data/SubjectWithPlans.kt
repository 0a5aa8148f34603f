/*
 * Holds one subject's display data for the time plans list: identity, name, avatar, optional photo
 * and plan status.
 */
package cz.talsator.monitoring.ui.alleTor.list.data

import android.graphics.Bitmap
import cz.talsator.monitoring.device.models.AvatarType

data class SubjectWithPlans(
    val id: String,
    val name: String,
    val avatarType: AvatarType,
    val photo: Bitmap?,
    val hasPlans: Boolean,
    val plansOn: Boolean,
    val timePlanId: String?,
)
