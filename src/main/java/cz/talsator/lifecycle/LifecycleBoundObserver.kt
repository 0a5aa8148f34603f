/*
 * Links a callback's onActive and onInactive to a lifecycle owner: after bind it observes the
 * lifecycle, calls onActive once STARTED, onInactive on ON_STOP, and unregisters on ON_DESTROY. An
 * atomic flag makes the two callbacks alternate, so repeated events cause no duplicate calls.
 */
package cz.talsator.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import java.util.concurrent.atomic.AtomicBoolean

/**
 * [OnLifecycleEvent] observer bound to the [LifecycleOwner]'s [Lifecycle].
 */
internal class LifecycleBoundObserver : LifecycleObserver {
    private lateinit var owner: LifecycleOwner

    /**
     * Read lazily from owner on first use, so it is valid only after bind sets owner, and it stays
     * fixed if bind is called again.
     */
    val lifecycle: Lifecycle by lazy { owner.lifecycle }

    private val active = AtomicBoolean()

    private lateinit var life: LifecycleCallback

    private fun activateIfStarted() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            activate()
        }
    }

    private fun deactivateIfNotStarted() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) || lifecycle.currentState.isAtLeast(
                Lifecycle.State.DESTROYED
            )
        ) {
            deactivate()
        }
    }

    private fun activate() {
        if (active.compareAndSet(false, true)) {
            life.onActive()
        }
    }

    private fun deactivate() {
        if (active.compareAndSet(true, false)) {
            life.onInactive()
        }
    }

    private fun addObserver() {
        lifecycle.addObserver(this)
    }

    private fun attach() {
        // A destroyed owner gets no observer and no onActive; an owner already started gets
        // onActive at once instead of waiting for ON_START.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            addObserver()
            activateIfStarted()
        }
    }

    private fun removeObserver() {
        lifecycle.removeObserver(this)
    }

    /**
     * Binds the specified [life] callback to the specified [owner].
     *
     * If possible, @see [attach]s the [LifecycleCallback]'s methods to [lifecycle] callbacks.
     */
    fun bind(owner: LifecycleOwner, life: LifecycleCallback) {
        this.owner = owner
        this.life = life

        attach()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        removeObserver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        activateIfStarted()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        deactivateIfNotStarted()
    }
}
