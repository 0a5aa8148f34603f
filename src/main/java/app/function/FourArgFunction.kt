package app.function

/**
 * Its single method is named invoke2 rather than invoke, so callers must use that name.
 */
interface FourArgFunction<in T1, in T2, in T3, in T4, out R> : Function<R> {
    fun invoke2(arg1: T1, arg2: T2, arg3: T3, arg4: T4): R
}
