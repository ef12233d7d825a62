/*
 * Contract for turning a Retrofit Response and an ApiSupport into a wrapped Result value, or
 * throwing ApiException.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.core.Networking.ApiSupport
import mom.social.socialmom.core.extension.ApiException

import retrofit2.Response

interface RestErrorHandler<T> {
    class Result<T>(val mValue: T)

    @Throws(ApiException::class)
    fun handleResponseCode(response: Response<T>, apiSupport: ApiSupport): Result<T>
}
