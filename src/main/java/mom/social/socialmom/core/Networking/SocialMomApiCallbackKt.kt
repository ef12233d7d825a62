/*
 * Extension functions that enqueue a Call with two lambdas instead of a SocialMomApiCallback
 * subclass; crossinline lets the lambdas run inside the anonymous callback object.
 */
@file:JvmName("SocialMomApiCallbackKt")

package mom.social.socialmom.core.Networking

import mom.social.socialmom.core.Networking.Errors.NetworkErrors

import retrofit2.Call

// Kotlin Extension functions.
inline fun <T> Call<T>.enqueue(crossinline onSuccess: (T) -> Unit,
                               crossinline onFailure: (Exception) -> Unit) {
    enqueue(object : SocialMomApiCallback<T>() {
        override fun onSuccess(responseBody: T?) {
            // A successful response with a null body is reported as responseValidation rather than
            // passed on.
            responseBody?.let {
                onSuccess.invoke(it)
            } ?: run {
                onFailure.invoke(NetworkErrors.responseValidation)
            }
        }

        override fun onError(error: Exception) {
            onFailure.invoke(error)
        }
    })
}

inline fun <T> Call<T>.enqueueForEmptyResponse(crossinline onSuccess: () -> Unit,
                               crossinline onFailure: (Exception) -> Unit) {
    enqueue(object : SocialMomApiCallback<T>() {
        // The body is ignored, so a null body still counts as success.
        override fun onSuccess(responseBody: T?) {
            onSuccess.invoke()
            return
        }

        override fun onError(error: Exception) {
            onFailure.invoke(error)
            return
        }
    })
}
