/*
 * Keeps the given samWithReceiverResolvers and a b store created by storageManager, with e_2 keys
 * and nullable SimpleType values, for the SamResolver it implements.
 */
package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.storage.b
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamResolverHolder(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) : SamResolver {
    private val resolvers: Iterable<Any> = samWithReceiverResolvers
    private val typeCache: b<e_2, SimpleType?> = storageManager.e()

}
