/*
 * Reads typed values from a bundle that may be null, falling back to the default.
 */
package app.extensions

import android.os.Bundle

fun Bundle?.getBooleanOr(key: String, defaultValue: Boolean): Boolean {
    return this?.getBoolean(key, defaultValue) ?: defaultValue
}

fun Bundle?.getIntOr(key: String, defaultValue: Int): Int {
    return this?.getInt(key, defaultValue) ?: defaultValue
}

/**
 * getString also returns the default when the key is present but holds null.
 */
fun Bundle?.getStringOr(key: String, defaultValue: String): String {
    return this?.getString(key, defaultValue) ?: defaultValue
}
