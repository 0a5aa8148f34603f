/*
 * Keeps one instance and returns it from every get; get creates it inside a lock on this factory
 * only while no instance is stored yet.
 */
package app.di.factory

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceFactory
import org.koin.mp.KoinPlatformTools

class SingleInstanceFactory<T>(
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(beanDefinition) {

    private var instance: T? = null

    /**
     * Once an instance is stored, create returns that same instance instead of building another.
     */
    override fun create(context: ResolutionContext): T =
        if (instance == null) super.create(context) else requireInstance()

    private fun requireInstance(): T =
        checkNotNull(instance) { "Single instance created couldn't return value" }

    override fun get(context: ResolutionContext): T {
        KoinPlatformTools.synchronized(this) {
            if (!isCreated(context)) instance = create(context)
        }
        return requireInstance()
    }

    override fun isCreated(context: ResolutionContext): Boolean =
        instance != null
}
