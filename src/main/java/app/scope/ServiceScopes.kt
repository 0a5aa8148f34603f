/*
 * Koin scope helpers for Android Services. Each one requires the Service to implement
 * AndroidScopeComponent and throws IllegalStateException otherwise.
 */
package app.scope

import android.app.Service
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

/**
 * Extensions to work with Service's scope
 */

fun Service.getScope(): Scope {
    if (this is AndroidScopeComponent) {
        val koin = getKoin()
        // Reuses the scope already registered under this service's id and creates one only when
        // none exists, so repeated calls share a scope until it is closed.
        return koin.getScopeOrNull(getScopeId()) ?: koin.createScope(getScopeId(), getScopeName(), this)
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

fun Service.closeScope() {
    if (this is AndroidScopeComponent) {
        scope.close()
    } else {
        throw IllegalStateException("Service should implement AndroidScopeComponent")
    }
}

fun Service.scopeLazy(): Lazy<Scope> {
    // The scope is looked up or created on first access of the Lazy, not when scopeLazy is called.
    return lazy {
        getScope()
    }
}
