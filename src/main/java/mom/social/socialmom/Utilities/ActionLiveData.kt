package mom.social.socialmom.Utilities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that hands each new value to its single observer once and then clears it.
 */
class ActionLiveData<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A second observe call throws even for a different owner, because the value is cleared
        // for everyone after one delivery.
        if (hasObservers()) {
            throw Throwable("Only one observer at a time may subscribe to a ActionLiveData")
        }
        super.observe(owner, Observer<T> { data ->
            data ?: return@Observer
            observer.onChanged(data)
            value = null
        })
    }

    /**
     * This uses setValue, so it must be called on the main thread.
     */
    fun sendAction(data: T) {
        value = data
    }
}
