package mom.social.socialmom.core.Networking

import mom.social.socialmom.core.extension.ApiException

import dagger.Reusable

import java.io.IOException

import javax.inject.Inject

import mom.social.socialmom.core.Networking.Errors.RestErrorHandler

import retrofit2.Call

/**
 * Thin delegate to ApiSupport. With Reusable, Dagger may share instances but gives no scope
 * guarantee.
 */
@Reusable
open class BaseApi @Inject constructor(val apiSupport: ApiSupport) {

    fun <T> getRestApi(apiClass: Class<T>): T {
        return apiSupport.getRestApi<T>(apiClass)
    }

    /**
     * Handle the actual synchronous execution of a mRestApi call.  Automatically handles the most common error scenarios,
     * delegating anything specific to a [RestErrorHandler] if given.
     */
    @Throws(ApiException::class, IOException::class, Exception::class)
    fun<T> executeRestApiCall(restCall: Call<T>): T? {
        // No handler, so 401, 403, 404 and parsed error JSON all get ApiSupport's default mapping.
        return apiSupport.executeRestApiCall(restCall, null)
    }

    /**
     * Handle the actual synchronous execution of a mRestApi call.  Automatically handles the most common error scenarios,
     * delegating anything specific to a [RestErrorHandler] if given.
     */
    @Throws(ApiException::class, IOException::class, Exception::class)
    fun<T> executeRestApiCall(restCall: Call<T>, errorHandler: RestErrorHandler<T>?): T? {
        return apiSupport.executeRestApiCall(restCall, errorHandler)
    }
}
