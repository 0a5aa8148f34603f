/*
 * Wraps a plain function as a LiveData Observer whose onChanged calls it. equals and hashCode
 * compare the wrapped function through FunctionAdapter, so two wrappers of one function count as
 * the same observer when it is removed.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LiveDataFunctionObserver(private val function: (Any?) -> Unit) :
        Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return this.function
    }

    override fun onChanged(value: Any?) {
        this.function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }
}
