/*
 * Exposes a Lifecycle's disposers as extension properties, one for each lifecycle event, each read
 * from the LifecycleDisposers that the imported get operator finds in LifecycleDisposers.Store for
 * that Lifecycle. The LifecycleOwner variants delegate to the owner's lifecycle, so an owner and
 * its lifecycle reach the same entry.
 */
package io.melvimex.disposer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import io.melvimex.disposer.internal.get

public val Lifecycle.onCreate: Disposer get() = disposers.onCreate

public val Lifecycle.onStart: Disposer get() = disposers.onStart

public val Lifecycle.onResume: Disposer get() = disposers.onResume

public val Lifecycle.onPause: Disposer get() = disposers.onPause

public val Lifecycle.onStop: Disposer get() = disposers.onStop

public val Lifecycle.onDestroy: Disposer get() = disposers.onDestroy

public val LifecycleOwner.onCreate: Disposer get() = lifecycle.onCreate

public val LifecycleOwner.onStart: Disposer get() = lifecycle.onStart

public val LifecycleOwner.onResume: Disposer get() = lifecycle.onResume

public val LifecycleOwner.onPause: Disposer get() = lifecycle.onPause

public val LifecycleOwner.onStop: Disposer get() = lifecycle.onStop

public val LifecycleOwner.onDestroy: Disposer get() = lifecycle.onDestroy

/**
 * Every event property above reads through this getter, so each access performs a new Store lookup
 * keyed by this Lifecycle.
 */
public val Lifecycle.disposers: LifecycleDisposers get() = LifecycleDisposers.Store[this]

public val LifecycleOwner.disposers: LifecycleDisposers get() = lifecycle.disposers
