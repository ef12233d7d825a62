/*
 * OkHttp interceptor that adds a bearer token and a JSON Accept header to every outgoing request.
 * Session-renewal paths get the refresh token, client-typed requests get a fixed client token, and
 * every other request gets the user's access token, all read from UserPreferences on each call.
 */
package mom.social.socialmom.core.Networking.interceptor

import javax.inject.Inject
import mom.social.socialmom.core.UserPreferences
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor @Inject constructor(private val userPreferences: UserPreferences) : Interceptor {

    /**
     * Regex.matches needs the whole encoded path to match. For example "/v2/sessions/abc-123"
     * matches, but "/v2/sessions/abc/x" does not.
     */
    @JvmField
    val newSessionPattern = Regex("/v2/sessions/[\\w\\-]+")

    /** Inserts access token into request header.  */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        var token: String? = null

        chain.request().url.encodedPath.let {
            token = when {
                // Any path containing "newToken" also gets the refresh token, wherever that text
                // appears.
                newSessionPattern.matches(it) || it.contains("newToken") -> {
                    userPreferences.refreshToken
                }
                else -> {
                    userPreferences.accessToken
                }
            }

            // This check runs last, so a request carrying the header token_type: client gets the
            // client token even on a session path. The marker header itself stays on the request.
            if (chain.request().header("token_type") == "client") {
                token = "CLIENT_TOKEN_PLACEHOLDER"
            }
        }

        // Request customization: add request headers

        val requestBuilder =  chain.request().newBuilder()
        .addHeader("Authorization", "Bearer $token")
        .header("Accept", "application/json")
        .method(original.method, original.body)

        // Authorization is appended with addHeader, while Accept is set with header, which
        // replaces any existing value.
        val request = requestBuilder.build()

        return chain.proceed(request)
    }

}
