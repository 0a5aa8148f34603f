package koin.component

import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * Create Koin scope
 */
fun <T> T.createScope(
    source: Any?
): Scope where T : ScopedKoinComponent {
    // The scope id ends with hashCode, so instances of one class with equal hash codes share it.
    return getKoin().createScope(
        getScopeId(),
        getScopeQualifier(),
        source
    )
}


/**
 * Get scope id for given scope component
 */
fun <T : Any> T.getScopeId(): String = "${this::class.getFullName()}@${hashCode()}"

/**
 * Get Scope Qualifier for the scope component
 */
fun <T : Any> T.getScopeQualifier(): TypeQualifier = TypeQualifier(this::class)
