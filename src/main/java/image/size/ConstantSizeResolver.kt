package image.size

import coil.size.Size

/** A [SizeResolver] which always returns a [Size] that is set at instantiation time. */
class ConstantSizeResolver(
    private val size: Size,
) : SizeResolver {

    /**
     * Returns the stored size at once, without suspending.
     */
    override suspend fun size() = size

    /**
     * Equality depends only on size, so resolvers built from equal sizes are interchangeable.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ConstantSizeResolver && size == other.size)
    }

    /**
     * Matches equals, which compares only size.
     */
    override fun hashCode(): Int = size.hashCode()
}
