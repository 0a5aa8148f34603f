/*
 * Named receiver context that keeps a declaration descriptor next to its receiver type and
 * optional parent context.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.name.c
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class DeclarationContext(
    val  declarationDescriptor: a_2,
    receiverType: KotlinType,
    override val name: c?,
    baseContext: BaseContext?
    ) : AbstractReceiverContext(receiverType, baseContext), NamedContext {
    /**
     * Output shows only the descriptor, without the receiver type.
     */
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
