/*
 * Lists e_2 values for an a_2 package name, checks for a name under it, and resolves a ClassId to
 * an e_2.
 */
package app.reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.a_2
import kotlin.reflect.jvm.internal.impl.name.c

interface DescriptorResolver {
  fun findClassesInPackage(packageFqName: a_2): Collection<e_2>

  fun hasClass(
    fqName: a_2,
    name: c,
  ): Boolean

  fun resolveClass(classId: ClassId): e_2
}
