/*
 * Context that wraps a ClassDescriptor, reports its default type as the context type, and keeps a
 * root holder.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassTypeHolder(
    final override val classDescriptor: ClassDescriptor,
    rootContext: ClassTypeHolder?
): BaseContext, ClassDescriptorContext {
    private val descriptor = classDescriptor

    override val type : SimpleType get() =
        classDescriptor.defaultType

    /**
     * A holder built with a null root becomes its own root, so this field is never null.
     */
    private val rootContext: ClassTypeHolder = rootContext ?: this

    /**
     * Equality and hashCode use only classDescriptor, so holders with different roots but the same
     * descriptor count as equal and share a hash bucket.
     */
    override fun equals(other: Any?): Boolean {
        return this.classDescriptor== (other as? ClassTypeHolder)?.classDescriptor
    }

    override fun hashCode(): Int {
        return this.classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
