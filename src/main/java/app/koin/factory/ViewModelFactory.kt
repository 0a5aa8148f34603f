/*
 * Adapts a Koin scope to the AndroidX ViewModelProvider.Factory contract. When the provider asks
 * for an instance, it wraps the optional parameter supplier together with the creation extras and
 * resolves the stored class and qualifier from the scope.
 */
package app.koin.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.parameter.AndroidParametersHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ViewModelFactory(
    private val kClass: KClass<out ViewModel>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: (() -> ParametersHolder)?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val holder = AndroidParametersHolder(params, extras)
        // Resolution uses kClass, not modelClass, so the returned type is fixed by the class given
        // at construction.
        return scope.get(kClass, qualifier) { holder }
    }
}
