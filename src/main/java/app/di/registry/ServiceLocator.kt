/*
 * Wraps a Koin container together with a map of instances keyed by string.
 */
package app.di.registry

import org.koin.core.Koin

class ServiceLocator(private val koin: Koin) {
    private val instances = hashMapOf<String, Any>()
}
