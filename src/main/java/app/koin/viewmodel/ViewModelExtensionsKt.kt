/*
 * Obtains a view model from a ViewModelStore, creating it through a Koin-backed factory only when
 * the store holds none under the chosen key. createViewModel builds the factory and provider, then
 * resolveKey picks the key. An explicit key wins; otherwise a qualifier produces one; otherwise
 * the provider's default key for the class is used.
 */
package app.koin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.koin.factory.ViewModelFactory
import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

// Without an explicit key, a qualified ViewModel is stored under "<qualifier>_<className>".
fun resolveKey(qualifier: Qualifier?, key: String?, className: String?): String? =
    key ?: qualifier?.let {
        "${it.value}${className?.let { n -> "_$n" } ?: ""}"
    }


fun <T : ViewModel> createViewModel(
    vmClass: KClass<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: Qualifier? = null,
    scope: Scope,
    parameters: (() -> ParametersHolder)? = null
): T {
    val javaClass = vmClass.java
    val factory = ViewModelFactory(vmClass, scope, qualifier, parameters)
    val provider = ViewModelProvider(viewModelStore, factory, extras)
    // Example: qualifier value "main" with canonical name "a.B" gives "main_a.B". canonicalName is
    // null for local or anonymous classes, which leaves just "main".
    return resolveKey(qualifier, key, javaClass.canonicalName)?.let {
        provider.get(it, javaClass)
    } ?: provider.get(javaClass)
}
