package mom.social.socialmom.Model.Common

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

/**
 * @property isEmpty True if no data has been downloaded
 * @property isLoading True if next page is currently downloading
 * @property nextPageAvailable True if there are more pages
 */
abstract class ConstantDataSource<DataType> {
    var contentLoader: (() -> Promise<List<DataType>, Exception>)? = null

    var isLoading = false
        private set
    var data = arrayListOf<DataType>()

    fun isEmpty(): Boolean
        = data.isEmpty()

    var nextPageAvailable = true
        private set

    fun resetDataSource() {
        data.clear()
        nextPageAvailable = true
    }

    /**
     * A call made while a load is running resolves at once with an empty list and adds nothing, so
     * overlapping calls never append the same content twice.
     */
    fun loadContent(): Promise<List<DataType>, Exception> {
        if (isLoading)
            return Promise.ofSuccess(arrayListOf())

        isLoading = true
        // Stays false after the first load, successful or failed, until resetDataSource() runs.
        nextPageAvailable = false

        val deferred = deferred<List<DataType>, java.lang.Exception>()
        // contentLoader must be set before the first call.
        contentLoader!!()
            .success { loadedContent ->
                data.addAll(loadedContent)

                isLoading = false

                deferred.resolve(loadedContent)
            }
            .fail {
                isLoading = false
                deferred.reject(it)
            }

        return deferred.promise
    }
}
