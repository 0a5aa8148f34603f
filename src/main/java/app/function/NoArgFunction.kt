package app.function

/**
 * A zero-argument callable, which clickable above invokes on each click.
 */
interface NoArgFunction<out R> : Function<R> {
    fun invoke(): R
}
