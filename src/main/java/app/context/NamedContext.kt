/*
 * Contract for contexts that may carry an optional name.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.name.c

interface NamedContext  : BaseContext
{
    val name: c?
}
