@file:JvmName("LifecycleKt")

package mom.social.socialmom.core.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * The body runs for every value the live data delivers while this owner is at least started.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) =
    liveData.observe(this, Observer(body))

@JvmName("observeOn")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) =
    liveData.observe(owner, Observer(body))

/**
 * A MediatorLiveData whose observers are only called with non-null values.
 */
class NonNullMediatorLiveData<T> : MediatorLiveData<T>() {

    fun observe(owner: LifecycleOwner, observer: (t: T) -> Unit) {
        observe(owner, Observer<T> { it?.let(observer) })
    }
}

/**
 * Null values of this live data are not passed on to the returned one.
 */
fun <T> LiveData<T>.nonNull(): NonNullMediatorLiveData<T> {
    val mediator: NonNullMediatorLiveData<T> = NonNullMediatorLiveData()
    mediator.addSource(this) { it?.let { mediator.value = it } }
    return mediator
}

@JvmName("nonNullOf")
fun <T> nonNull(liveData: LiveData<T>): NonNullMediatorLiveData<T> = liveData.nonNull()
