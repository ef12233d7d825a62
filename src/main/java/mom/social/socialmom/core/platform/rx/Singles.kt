/*
 * Builds RxJava Singles whose sources can see disposal. createCancellable gives each
 * subscription's source an AtomicBoolean that becomes true once the subscriber disposes, and
 * fromCallable uses that flag to drop a result that nobody wants any more.
 */
package mom.social.socialmom.core.platform.rx

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

object Singles {

    private const val LOG_TAG = "RxSingles"

    interface CancellableSingleOnSubscribe<T> {
        fun subscribe(emitter: SingleEmitter<T>, cancelled: AtomicBoolean)
    }

    fun <T> createCancellable(source: CancellableSingleOnSubscribe<T>): Single<T> =
        Single.create {
            // There is one flag per subscription, so long-running work can poll it between steps.
            val cancelled = AtomicBoolean(false)
            it.setCancellable { cancelled.set(true) }

            try {
                source.subscribe(it, cancelled)
            } catch (exc: Exception) {
                // tryOnError, not onError: an exception thrown after disposal is dropped instead
                // of reaching RxJava's global error handler.
                it.tryOnError(exc)
            }
        }

    fun <T> fromCallable(callable: Callable<out T>): Single<T> {
        return createCancellable(object : CancellableSingleOnSubscribe<T> {
            override fun subscribe(emitter: SingleEmitter<T>, cancelled: AtomicBoolean) {
                val result = callable.call()

                // The callable always runs to completion, and only its emission is skipped after
                // cancellation; a thrown exception reaches the catch in createCancellable.
                if (!cancelled.get()) {
                    emitter.onSuccess(result)
                }
            }
        })
    }

    inline fun <reified R : Any> Single<*>.filterIsInstance(): Maybe<out Any> = filter { it is R }

}
