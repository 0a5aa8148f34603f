package image.size

import coil.size.Size

/** Return a new [SizeResolver] that always returns the given [size]. */
fun constantSizeResolver(size: Size): SizeResolver {
    // Each call makes a new instance, but ones with equal sizes compare equal.
    return ConstantSizeResolver(size)
}
