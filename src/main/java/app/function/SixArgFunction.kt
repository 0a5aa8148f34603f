package app.function

/**
 * A six-argument callable where the arguments are in-projected and the result out-projected.
 */
interface SixArgFunction<in T1, in T2, in T3, in T4, in T5, in T6, out R> : Function<R> {
    fun invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6): R
}
