/*
 * OkHttp Authenticator that reacts to a 401 by refreshing the access token with the stored refresh
 * token, then retrying the failed request with the new token. Returning null tells OkHttp to stop
 * and deliver the failed response to the caller. The refresh call goes through a separately built
 * Retrofit client that has no authenticator, so a 401 from it cannot re-enter authenticate. It
 * shares token state in UserPreferences with AuthHeaderInterceptor, which reads the tokens written
 * here.
 */
package mom.social.socialmom.core.Networking.interceptor

import android.util.Log
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import mom.social.socialmom.Utilities.DiagnosticLevel
import mom.social.socialmom.Utilities.DiagnosticScope
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.UserPreferences
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class SocialMomAuthenticator @Inject constructor(
    private val userPreferences: UserPreferences,
    private val moshi: Moshi
) : Authenticator {

    /**
     * A new client and Retrofit instance are built on every refresh, using the base URL current at
     * that moment. A write timeout of 0 disables OkHttp's write timeout.
     */
    private fun getApi(): AccountManagementService {
        val client = OkHttpClient.Builder()
            .writeTimeout(0, TimeUnit.MINUTES)
            .build()

        return Retrofit.Builder()
            .baseUrl(userPreferences.restApiUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(AccountManagementService::class.java)
    }

    override fun authenticate(route: Route?, originalResponse: Response): Request? {
        if (originalResponse.code == 401) {
            Log.v("SOCIAL_TOKEN:", "Token Needs Refresh")
            // isTokenExpired is true only when the stored expiration is already past. A missing date
            // gives false.
            val isTokenExpired = userPreferences.tokenExpirationDate?.isBeforeNow ?: false

            // An empty stored token counts as no token.
            val hasCurrentAccessToken = userPreferences.accessToken?.let{
                (it.length > 0)
            } ?: false

            val refreshToken = userPreferences.refreshToken
            // A refresh happens only when all three conditions hold. A 401 while the stored
            // expiration is still in the future, or missing, returns null with no refresh.
            if(hasCurrentAccessToken && isTokenExpired && refreshToken != null){

                var accountId = userPreferences.accountId ?: return null

                val api = getApi()
                // The refresh token goes out in bearer form, for example "Bearer r123".
                val call =  api.refreshToken(accountId = accountId, refreshToken = "Bearer $refreshToken")
                try {
                    // execute() blocks, which OkHttp permits because authenticate already runs on
                    // the thread handling the failed call.
                    val response = call.execute()
                    if(response?.code() == 401 ){
                        Log.v("SOCIAL_TOKEN:", "Token Needs Refresh : FAILED")
                        // A rejected refresh, or an empty body, wipes all stored preferences, not
                        // just the tokens.
                        userPreferences.clear()
                        return null
                    }  else if(response?.body() == null){
                        Log.v("SOCIAL_TOKEN:", "Token Needs Refresh : FAILED")
                        userPreferences.clear()
                        return null
                    } else if(response.isSuccessful()) {
                        Log.v("SOCIAL_TOKEN:", "Token Needs Refresh : SUCCESS")
                        // The new token and expiry are stored first, because proceedRequest reads
                        // the access token back from preferences.
                        userPreferences.accessToken = response.body()?.accessToken
                        val newExpirationTime = response.body()?.expiresAt?.millis
                        userPreferences.tokenExpiration = newExpirationTime
                        return proceedRequest(originalResponse)
                    }
                } catch (e: IOException) {
                    Diagnostics.sharedInstance.logMessage("Error on getting new token",DiagnosticLevel.error, DiagnosticScope.networkRequests)
                    return null
                }

            }
            return null
        } else {
            return null
        }
    }

    /**
     * Copies the failed request and sets Authorization to the newly stored token with header(),
     * which replaces the old value rather than appending a second one.
     */
    private fun proceedRequest(originalResponse: Response?): Request? {
        return originalResponse?.request?.newBuilder()
            ?.header("Authorization", "Bearer ${userPreferences.accessToken}")
            ?.header("Accept", "application/json")
            ?.build()

    }

}
