package app.function

/**
 * A zero-argument callable, which clickable above invokes on each click.
 */
fun interface NoArgFunction<out R> : Function<R> {
    fun invoke(): R
}
