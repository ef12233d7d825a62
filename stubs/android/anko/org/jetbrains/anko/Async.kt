// Stand-in for Anko commons (not served by the registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService by lazy {
    Executors.newCachedThreadPool()
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * A failing task only fails the returned Future, whereas Anko's doAsync prints exceptions by
 * default.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> { context.task() }
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else mainHandler.post { f() }
}
