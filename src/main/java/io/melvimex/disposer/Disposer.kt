package io.melvimex.disposer

import io.reactivex.disposables.Disposable

/**
 * Holds Disposables and disposes them together.
 */
interface Disposer : Disposable {

    fun add(disposable: Disposable)

    operator fun plusAssign(disposable: Disposable) = add(disposable)
}

/**
 * Hands this Disposable to the disposer, so it is disposed together with the disposer's content,
 * and returns it for further chaining.
 */
fun Disposable.disposeBy(disposer: Disposer): Disposable {
    disposer.add(this)
    return this
}
