/*
 * Picks a KoinScope for an Android component by testing its type in a fixed order, so the first
 * matching branch wins, with the global Koin container as the fallback.
 */
package app.koin.ext

import android.content.ComponentCallbacks
import koin.component.KoinAware
import koin.component.ScopedKoinComponent
import koin.scope.KoinScope
import org.koin.core.context.GlobalContext

fun ComponentCallbacks.koinScope(): KoinScope = when {
    this is org.koin.android.scope.a_2 -> c()
    this is ScopedKoinComponent -> scope
    this is KoinAware -> getKoin().m().d()
    else -> GlobalContext.get().m().d()
}
