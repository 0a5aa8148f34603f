package app.function

/**
 * A five-argument callable with the same variance pattern as the other function interfaces.
 */
interface FiveArgFunction<in T1, in T2, in T3, in T4, in T5, out R> : Function<R> {
    fun invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5): R
}
