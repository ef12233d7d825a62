/*
 * OkHttp interceptor that, for every request, asks NetworkHandler whether the device is connected,
 * then forwards the request to the next link in the chain.
 */
package mom.social.socialmom.core.Networking.interceptor

import java.io.IOException
import javax.inject.Inject
import mom.social.socialmom.core.platform.utility.NetworkHandler
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reads the device's network state and passes the request on unchanged.
 */
class NetworkInterceptor @Inject constructor(private val networkHandler: NetworkHandler) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val isNetworkConnected = networkHandler.isConnected

        return chain.proceed(chain.request())
    }
}
