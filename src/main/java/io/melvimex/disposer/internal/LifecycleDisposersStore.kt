package io.melvimex.disposer.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.melvimex.disposer.LifecycleDisposers

/**
 * Returns the disposers stored for this lifecycle, creating them on first use. They are dropped
 * from the store when the lifecycle is destroyed; a destroyed lifecycle gets disposers that are
 * not stored and dispose whatever they are given.
 */
internal operator fun LifecycleDisposers.Store.get(lifecycle: Lifecycle): LifecycleDisposers = synchronized(this) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return@synchronized createLifecycleDisposers(lifecycle)
    }
    disposers.getOrPut(lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized(this) { disposers.remove(lifecycle) }
            }
        })
        createLifecycleDisposers(lifecycle)
    }
}

internal fun createLifecycleDisposers(lifecycle: Lifecycle) = LifecycleDisposers(
    onCreate = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_CREATE),
    onStart = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_START),
    onResume = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_RESUME),
    onPause = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_PAUSE),
    onStop = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_STOP),
    onDestroy = LifecycleDisposer(lifecycle, Lifecycle.Event.ON_DESTROY)
)
