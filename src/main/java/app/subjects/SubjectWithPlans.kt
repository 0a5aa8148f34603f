/*
 * Describes one subject: id, name, avatar type, optional photo, plan flags and optional time plan
 * id.
 */
package app.subjects

import android.graphics.Bitmap
import cz.talsator.monitoring.device.models.AvatarType

data class SubjectWithPlans(
    val id: String,
    val name: String,
    val avatarType: AvatarType,
    val photo: Bitmap?,
    val hasPlans: Boolean,
    val plansOn: Boolean,
    val timePlanId: String?
)
