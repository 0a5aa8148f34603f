package app.function

/**
 * A two-argument callable, so implementations taking broader argument types stay assignable.
 */
interface TwoArgFunction<in T1, in T2, out R> : Function<R> {
    fun invoke(arg1: T1, arg2: T2): R
}
