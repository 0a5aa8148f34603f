/*
 * Merges collections into insertion-ordered sets without duplicates. Also filters member scopes
 * down to those that are neither null nor MemberScope.Empty, collected in a SmartList.
 */
package app.util

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

// Adds to collection1 in place when it already is a LinkedHashSet
fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) return collection1
    // A null collection1 returns collection itself, uncopied.
    if (collection1 == null) return collection
    if (collection1 is LinkedHashSet<*>) {
        (collection1 as LinkedHashSet<T>).addAll(collection)
        return collection1
    }
    // Example: [a, b] with [b, c] gives [a, b, c].
    val linkedHashSet = LinkedHashSet<T>(collection1)
    linkedHashSet.addAll(collection)
    return linkedHashSet
}

fun nonEmptyScopes(scopes:Iterable<MemberScope?>): SmartList<MemberScope> {
    val smartList = SmartList<MemberScope>()
    for (scope in scopes) {
        if (scope != null && scope !is MemberScope.Empty) {
            smartList.add(scope)
        }
    }
    return smartList
}
