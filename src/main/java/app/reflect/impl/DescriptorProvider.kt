/*
 * An interface extending k_2 that adds one getter returning a d_2.
 */
package app.reflect.impl

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.k_2

interface DescriptorProvider : k_2 {
    fun getDescriptor(): d_2
}
