/*
 * Delivers each value set via setValue at most once across all observers: the wrapped observers
 * share one pending flag, and the first delivery clears it.
 */
package cz.talsator.monitoring.core.liveData

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A single-value live data event, which notifies only one subscriber at a time.
 */
internal class SingleLiveEvent<T> : MutableLiveData<T>() {

  private val pending = AtomicBoolean(false)

  @MainThread
  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    super.observe(
      owner,
      Observer {
        // Later observers, and re-deliveries when a lifecycle restarts, find the flag already
        // cleared and are skipped.
        if (pending.compareAndSet(true, false)) {
          observer.onChanged(it)
        }
      }
    )
  }

  @MainThread
  override fun setValue(value: T?) {
    pending.set(true)
    super.setValue(value)
  }
}
