/*
 * Derives build flags from two booleans; a billing release holds only for non-debug builds with
 * billing enabled.
 */
package cz.talsator.monitoring.device.models

class BuildType(isDebug: Boolean, isBilling: Boolean) {

    private enum class Type {
        DEBUG,
        RELEASE,
    }

    private val type = if (isDebug) Type.DEBUG else Type.RELEASE
    val isDebug = type == Type.DEBUG
    val isRelease = type == Type.RELEASE
    val isBillingRelease = type == Type.RELEASE && isBilling
}
