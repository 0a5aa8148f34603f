/*
 * Lists the two roles a device can hold; SLAVE has ordinal zero.
 */
package app.ui

enum class DeviceRole {
    SLAVE,
    MASTER
}
