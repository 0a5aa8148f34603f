package app.function

/**
 * A three-argument callable that follows the same in/out variance as its siblings.
 */
interface ThreeArgFunction<in T1, in T2, in T3, out R> : Function<R> {
    fun invoke(arg1: T1, arg2: T2, arg3: T3): R
}
