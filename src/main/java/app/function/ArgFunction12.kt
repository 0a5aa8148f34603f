package app.function

/**
 * Declares no invoke method, only the type parameters and the Function supertype.
 */
interface ArgFunction12<in T1, in T2, in T3, in T4, in T5, in T6, in T7, in T8, in T9, in T10, in T11, in T12, out R> :
    Function<R>
