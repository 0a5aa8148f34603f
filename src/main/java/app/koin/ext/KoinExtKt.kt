/*
 * Returns a component's own Koin container when it is KoinAware, otherwise the global one.
 */
package app.koin.ext

import android.content.ComponentCallbacks
import koin.component.KoinAware
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

fun ComponentCallbacks.koin(): Koin = when (this) {
    is KoinAware -> getKoin()
    else -> GlobalContext.get()
}
