/*
 * Base view model that gathers Rx subscriptions in one CompositeDisposable, which is cleared in
 * onCleared, and publishes errors through the failure LiveData for the view to observe.
 */
package mom.social.socialmom.core.platform

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var failure: MutableLiveData<Throwable> = MutableLiveData()
    /**
     * Uses LiveData's value setter, so call it on the main thread.
     */
    protected fun handleFailure(error: Throwable) {
        this.failure.value = error
    }
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
