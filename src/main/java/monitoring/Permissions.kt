/*
 * Packs permission sets into Int masks and back: {MICROPHONE, BLUETOOTH} folds to 1 or 4 = 5, and
 * bits with no permission are dropped when decoding.
 */
package monitoring

fun Int.hasPermission(permission: Permission): Boolean {
    return (this and permission.rawValue) != 0
}

fun Set<Permission>.toBitmask(): Int {
    return fold(0) { acc, permission -> acc or permission.rawValue }
}

fun Int.toPermissions(): Set<Permission> {
    return Permission.entries.filter { this.hasPermission(it) }.toSet()
}
