/*
 * Holds a fixed list of X_2 values and returns it unchanged.
 */
package app.translators

import kotlin.reflect.jvm.internal.impl.types.X_2

class TranslatorList(private val translators: List<X_2>)
{
    fun getTranslators(): List<X_2> = translators
}
