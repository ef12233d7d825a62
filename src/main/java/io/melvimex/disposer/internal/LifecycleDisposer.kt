package io.melvimex.disposer.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.melvimex.disposer.Disposer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Disposes its content each time the lifecycle passes the given event, and everything at
 * ON_DESTROY. Once the lifecycle is destroyed, anything added is disposed at once.
 */
internal class LifecycleDisposer(
    private val lifecycle: Lifecycle,
    private val event: Lifecycle.Event
) : Disposer, LifecycleEventObserver {

    private val disposables = CompositeDisposable()

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == this.event) {
            disposables.clear()
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.removeObserver(this)
            disposables.dispose()
        }
    }

    override fun add(disposable: Disposable) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
        } else {
            disposables.add(disposable)
        }
    }

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}
