/*
 * Builds a Koin Module with the given eager-start flag, then runs the declaration block on it.
 */
package app.di4

import org.koin.core.module.Module

fun createModule(
    createdAtStart: Boolean = false,
    moduleDeclaration: Function1<Module, Unit>,
): Module = Module(createdAtStart).apply(moduleDeclaration::invoke)
