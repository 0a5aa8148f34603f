/*
 * Combines two LiveData sources into one that emits callback's result for the latest value of each
 * source. A MediatorLiveData observes both sources and stores each one's last value. After either
 * source changes, it emits the pair of last values. The returned LiveData maps that pair through
 * callback.
 */
package app.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

fun <T1, T2, R> combineLatest(
    t1: LiveData<T1>,
    t2: LiveData<T2>,
    callback: (T1, T2) -> R,
) = MediatorLiveData<Pair<T1, T2>>().let {
    // These hold the last value from each source, and null means none yet. If a source emits null,
    // emissions stop until that source emits a non-null value again.
    var lastT1: T1? = null
    var lastT2: T2? = null

    // Emits only once both sources have delivered a non-null value
    fun update() {
        // The local copies let the compiler smart-cast the captured vars to non-null.
        val localLastT1 = lastT1
        val localLastT2 = lastT2

        if (localLastT1 != null && localLastT2 != null) {
            it.value = Pair(localLastT1, localLastT2)
        }
    }

    it.addSource(t1, Observer { value ->
        lastT1 = value
        update()
    })

    it.addSource(t2, Observer { value ->
        lastT2 = value
        update()
    })

    it.map { callback(it.first, it.second) }
}
