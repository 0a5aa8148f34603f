/*
 * Converts between Int bit masks and PermissionStatus sets. For example, 5 (1 or 4) gives
 * MICROPHONE and BLUETOOTH, and bits with no entry are ignored.
 */
@file:JvmName("PermissionStatusKt")

package cz.talsator.monitoring.messenger

fun Int.hasPermission(permission: PermissionStatus): Boolean {
    return this and permission.bitMask != 0
}

fun Set<PermissionStatus>.toBitMask(): Int = fold(0) { acc, permission ->
    acc or permission.bitMask
}

fun Int.toPermissionSet(): Set<PermissionStatus> {
    return PermissionStatus.entries.filter { hasPermission(it) }.toSet()
}
