/*
 * A base ViewModel whose launch ties coroutines to viewModelScope, so they are cancelled when the
 * ViewModel is cleared, and runs each block on Dispatchers.Main.
 */
package cz.talsator.monitoring.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseVM : ViewModel() {

    protected fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // context and start shape only the outer coroutine; withContext then moves the body to
        // Main, so a dispatcher passed here never runs the block.
        viewModelScope.launch(
            context = context,
            start = start,
        ) {
            // enforce main dispatcher for all launches
            withContext(Dispatchers.Main) { block() }
        }
    }

    /**
     * Each call starts a separate coroutine with the default context and start.
     */
    protected fun executeOnlyInNewScope(block: suspend CoroutineScope.() -> Unit) = launch(block = block)
}
