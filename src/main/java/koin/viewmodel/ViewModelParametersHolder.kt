/*
 * Supplies Koin view model parameters. Any initial values are copied into a mutable list, and a
 * request for a SavedStateHandle is answered by building one from the creation extras instead of
 * searching that list.
 */
package koin.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.reflect.KClass

import org.koin.core.parameter.ParametersHolder

/**
 * When initialValues is null the holder starts with an empty list; otherwise the block is invoked
 * once, here, and its values are copied.
 */
public class ViewModelParametersHolder(
    initialValues: (() -> ParametersHolder)?,
    private val extras: CreationExtras
) : ParametersHolder(
    initialValues?.invoke()?.values?.let { values ->
        values.toMutableList()
    } ?: mutableListOf()
) {

    // A SavedStateHandle is built from the creation extras, any other type comes from the block
    private fun <T> savedStateHandleOr(clazz: KClass<*>, block: () -> T): T =
        if (clazz == SavedStateHandle::class) {
            extras.createSavedStateHandle() as T
        } else {
            block()
        }

    // Any other type falls through to the parent holder's lookup over the copied values.
    override fun <T> getOrNull(clazz: KClass<*>): T? {
        return savedStateHandleOr(clazz) { super.getOrNull<T>(clazz) }
    }
}
