/*
 * Permission flags, each owning one distinct bit, so several combine into one Int.
 */
package cz.talsator.monitoring.messenger

enum class PermissionStatus(val bitMask: Int) {
    MICROPHONE(1 shl 0),
    LOCAL_NETWORK(1 shl 1),
    BLUETOOTH(1 shl 2),
    NOTIFICATIONS(1 shl 3),
    CAMERA(1 shl 4),
    PHOTO(1 shl 5),
}
