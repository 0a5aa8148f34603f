/*
 * A package fragment for a given module and fqName that returns MemberScope.Empty.b from
 * getMemberScope and inherits everything else from BasePackageFragment.
 */
package app.reflect.impl

import kotlin.reflect.jvm.internal.impl.descriptors.A_2
import kotlin.reflect.jvm.internal.impl.name.a_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

class EmptyPackageFragment(module: A_2, fqName: a_2) : BasePackageFragment(module, fqName) {
    override fun getMemberScope(): MemberScope.Empty = MemberScope.Empty.b
}
