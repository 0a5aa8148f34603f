package cz.talsator.monitoring.ui.monitoring.master.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Base observer for monitoring state LiveData subscriptions.
 *
 * Keeps track of observed [LiveData] objects and provides a [removeObservers]
 * implementation that removes each observer instance from the LiveData it was added to.
 */
abstract class MonitoringStateObserver {

    /**
     * List of LiveData and Observer pairs that we registered ourselves.
     *
     * We use this to remove observers from the same LiveData instance they were added to.
     */
    private val observers: MutableList<Pair<LiveData<*>, Observer<*>>> = mutableListOf()

    /**
     * Remove all observers registered via [track] or [observe].
     */
    open fun removeObservers() {
        // The casts are needed because the list's types are erased. Each observer was stored with
        // its own LiveData under the same T, so the pairing holds.
        observers.forEach { (liveData, observer) ->
            @Suppress("UNCHECKED_CAST")
            (liveData as LiveData<Any?>).removeObserver(observer as Observer<Any?>)
        }
        // Cleared after removal, so a repeated call removes nothing twice.
        observers.clear()
    }

    /**
     * Register an observer for subclasses and remember it, so it can be removed later.
     */
    protected fun <T> track(data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        // Every observer is remembered, even several on the same LiveData.
        observers.add(data to observer)
    }

    /**
     * Register an observer and remember it, so it can be removed later.
     */
    fun <T> observe(data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        observers.add(data to observer)
    }
}
