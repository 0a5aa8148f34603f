/*
 * Gives each permission its own bit, from 1 to 32, for packing into an Int mask.
 */
package monitoring

enum class Permission(val rawValue: Int) {
    MICROPHONE(1 shl 0),
    LOCAL_NETWORK(1 shl 1),
    BLUETOOTH(1 shl 2),
    NOTIFICATIONS(1 shl 3),
    CAMERA(1 shl 4),
    PHOTO(1 shl 5),
}
