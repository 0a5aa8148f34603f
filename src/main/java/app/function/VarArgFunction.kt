package app.function

import kotlin.jvm.internal.FunctionBase

/**
 * Also extends FunctionBase, so implementations must supply an arity, and arguments arrive as Any?
 * values.
 */
interface VarArgFunction<out R> : Function<R>, FunctionBase<R> {
    fun invoke(vararg args: Any?): R
}
