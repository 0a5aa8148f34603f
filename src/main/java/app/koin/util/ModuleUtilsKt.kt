/*
 * Flattens nested Koin module lists and raises the definition-override error.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package app.koin.util

import org.koin.core.error.DefinitionOverrideException
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

/**
 * LinkedHashSet keeps modules in first-seen order.
 */
fun flattenModules(modules: List<Module>): Set<Module> =
    LinkedHashSet<Module>().also { collectModules(modules, it) }

private fun collectModules(list: List<Module>, set: MutableSet<Module>) {
    for (module in list) {
        // set.add returns false for a module already seen, so each module is walked once and
        // include cycles end the recursion.
        if (set.add(module)) collectModules(module.includedModules, set)
    }
}

fun throwDefinitionOverride(factory: InstanceFactory<*>, mapping: String): Nothing =
    throw DefinitionOverrideException(
        "Already existing definition for ${factory.beanDefinition} at $mapping"
    )
