/*
 * Contract for a context that exposes a ClassDescriptor alongside BaseContext.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorContext : BaseContext {
    val classDescriptor : ClassDescriptor
}
