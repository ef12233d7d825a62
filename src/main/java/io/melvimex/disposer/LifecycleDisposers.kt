package io.melvimex.disposer

import androidx.lifecycle.Lifecycle

/**
 * One Disposer per lifecycle event of a Lifecycle. Each disposes what it holds when its event
 * happens, and keeps accepting new Disposables for the next time.
 */
class LifecycleDisposers internal constructor(
    val onCreate: Disposer,
    val onStart: Disposer,
    val onResume: Disposer,
    val onPause: Disposer,
    val onStop: Disposer,
    val onDestroy: Disposer
) {

    /**
     * The LifecycleDisposers of every Lifecycle in use, until that Lifecycle is destroyed.
     */
    object Store {
        internal val disposers = HashMap<Lifecycle, LifecycleDisposers>()
    }
}
