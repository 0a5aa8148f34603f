package app.function

interface SevenArgFunction<in T1, in T2, in T3, in T4, in T5, in T6, in T7, out R> :
    Function<R> {
    /**
     * A seven-argument callable with the same in/out variance as the other interfaces.
     */
    fun invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6, arg7: T7): R
}
