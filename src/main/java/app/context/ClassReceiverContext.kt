/*
 * Receiver context tied to a class descriptor, built on AbstractReceiverContext with the receiver
 * type and optional parent, and carrying an optional name.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.c
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ClassReceiverContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    override val name: c?,
    baseContext: BaseContext?
) : AbstractReceiverContext(receiverType, baseContext), NamedContext {
    /**
     * The prefix `type` is inherited rather than taken from this class; the class descriptor
     * supplies the body.
     */
    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
