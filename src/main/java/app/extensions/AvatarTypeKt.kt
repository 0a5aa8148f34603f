/*
 * Maps every AvatarType to a theme attribute id, not a drawable id. The when has no else branch,
 * so a new avatar type will not compile until it is mapped here.
 */
package app.extensions

import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType

fun AvatarType.attrResFor(): Int {
    return when (this) {
        AvatarType.DEFAULT_1 -> R.attr.iconCircleDefault1
        AvatarType.DEFAULT_2 -> R.attr.iconCircleDefault2
        AvatarType.DEFAULT_3 -> R.attr.iconCircleDefault3
        AvatarType.DEFAULT_4 -> R.attr.iconCircleDefault4
        AvatarType.CUSTOMIZABLE -> R.attr.iconCircleCustomizable
    }
}
