/*
 * An instance factory that builds a fresh instance through create on every get, caching nothing.
 */
package app.di.factory

import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceFactory

class SimpleInstanceFactory<T>(
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(beanDefinition) {

    override fun get(context: ResolutionContext): T =
        create(context)
}
