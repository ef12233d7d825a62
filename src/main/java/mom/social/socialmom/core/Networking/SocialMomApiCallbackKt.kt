@file:JvmName("SocialMomApiCallbackKt")

package mom.social.socialmom.core.Networking

import mom.social.socialmom.core.Networking.Errors.NetworkErrors

import retrofit2.Call

// Kotlin Extension functions.
inline fun <T> Call<T>.enqueue(crossinline success: (T) -> Unit,
                               crossinline failure: (Exception) -> Unit) {
    // A null success body is reported as responseValidation, so success only ever receives a
    // non-null value.
    enqueue(object : SocialMomApiCallback<T>() {
        override fun onSuccess(responseBody: T?) {
            responseBody?.let {
                success(it)
            } ?: run {
                failure(NetworkErrors.responseValidation)
            }
        }

        override fun onError(error: Exception) {
            failure(error)
        }
    })
}

/**
 * For endpoints with no content: success ignores the body, even when it is null.
 */
inline fun <T> Call<T>.enqueueForEmptyResponse(crossinline success: () -> Unit,
                               crossinline failure: (Exception) -> Unit) {
    enqueue(object : SocialMomApiCallback<T>() {
        override fun onSuccess(responseBody: T?) {
            success.invoke()
            return
        }

        override fun onError(error: Exception) {
            failure(error)
            return
        }
    })
}
