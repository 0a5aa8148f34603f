/*
 * Four fixed default avatar types plus one customizable avatar type.
 */
package cz.talsator.monitoring.device.models

enum class AvatarType {
    DEFAULT_1,
    DEFAULT_2,
    DEFAULT_3,
    DEFAULT_4,
    CUSTOMIZABLE,
}
