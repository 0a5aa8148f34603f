/*
 * Turns loosely typed JSON values into typed objects with Gson and returns null instead of
 * throwing. decode takes a JSON string or a LinkedTreeMap, which it turns back into a tree first.
 * decodeList needs every list element to decode to a non-null value.
 */
package app.util2

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import timber.log.Timber

@Suppress("UNCHECKED_CAST")
fun <T> Any?.decode(gson: Gson, clazz: Class<T>): T? {
    return try {
        when (this) {
            is String -> gson.fromJson(this, clazz)
            is LinkedTreeMap<*, *> -> gson.fromJson(gson.toJsonTree(this).asJsonObject, clazz)
            else -> null
        } as T?
    } catch (e: Exception) {
        // Failures are logged and reported as null.
        Timber.tag("Any\$decode").e("Source $this failed due to: $e")
        null
    }
}

/**
 * A non-list input gives null, and an element that decodes to null makes !! throw, which also
 * gives null.
 */
fun <T> Any?.decodeList(gson: Gson, clazz: Class<T>): List<T>? {
    return try {
        (this as? List<*>)?.map { it.decode(gson, clazz)!! }
    } catch (e: Exception) {
        Timber.tag("Any\$decodeList").e("Source $this failed due to: $e")
        null
    }
}
