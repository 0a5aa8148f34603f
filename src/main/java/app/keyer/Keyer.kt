/*
 * Declares a function that turns a value and its request Options into a string key.
 */
package app.keyer

import coil.request.Options

interface Keyer<in T : Any> {

    fun key(data: T, options: Options): String

}
