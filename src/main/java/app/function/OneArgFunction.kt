package app.function

/**
 * A one-argument callable where T1 is only consumed and R is only produced.
 */
interface OneArgFunction<in T1, out R> : Function<R> {
    operator fun invoke(arg1: T1): R
}
