/*
 * Contract for contexts that expose the type of their receiver.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ReceiverContext : BaseContext
{
    val receiverType: KotlinType
}
