/*
 * An interface exposing three views of m_2 values: two lists and one set.
 */
package app.reflect.impl

import kotlin.reflect.jvm.internal.impl.descriptors.impl.m_2

interface MemberSet {
    fun getFunctions(): List<m_2>

    fun getExtensionFunctions(): List<m_2>

    fun getFunctionSet(): Set<m_2>
}
