/*
 * Builds Retrofit service interfaces against the base URL from UserPreferences and runs their
 * calls synchronously, turning HTTP failures into typed exceptions. getRestApi lazily creates one
 * Retrofit instance and one proxy per interface, both held in the companion object and so shared
 * by every ApiSupport. executeRestApiCall returns the body on success. Otherwise it throws for
 * 401, lets an optional RestErrorHandler supply a value, throws for 403 and 404, then parses the
 * error body as SocialMomApiError and turns its code into a message through getErrorMessage. I/O
 * failures surface as noConnectionException.
 */
package mom.social.socialmom.core.Networking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.io.IOException
import java.util.HashMap

import javax.inject.Inject
import javax.inject.Singleton

import mom.social.socialmom.Model.Session.SessionErrors
import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.Networking.Errors.ProfileManagementErrors
import mom.social.socialmom.core.Networking.Errors.RelationshipManagementErrors
import mom.social.socialmom.core.Networking.Errors.RestErrorHandler
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Errors.UtilitiesManagementErrors
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.extension.ApiException

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Singleton
class ApiSupport @Inject constructor(
        private val okHttpClient: OkHttpClient,
        val moshi: Moshi,
        private val userPreferences: UserPreferences
) {

    /**
     * Builds the Retrofit instance on first use and returns that same instance afterwards. The
     * base URL is read only at that point, so later changes to restApiUrl do not reach it. In this
     * code it is called only from getRestApi, while the mApiCache lock is held.
     */
    private fun getRestAdapter(): Retrofit? {
                if (mRestAdapter == null) {
            mRestAdapter = Retrofit.Builder()
                    .baseUrl(userPreferences.restApiUrl)
                    .client(okHttpClient)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build()
                }

                return mRestAdapter
            }

    /**
     * Returns a cached proxy for apiInterface, creating it on the first request; the lock makes
     * concurrent first requests for the same interface share one proxy.
     */
    fun <T> getRestApi(apiInterface: Class<T>): T {
        synchronized(mApiCache) {
            var api = mApiCache[apiInterface]
            if (api == null) {
                val restAdapter = getRestAdapter()!!
                api = restAdapter.create(apiInterface)
                mApiCache[apiInterface] = api!!
            }
            // The unchecked cast holds because each entry was created by restAdapter.create with
            // its own key class.
            return api as T
        }
    }

    /**
     * Handle the actual synchronous execution of a mRestApi call.  Automatically handles the most common error scenarios,
     * delegating anything specific to a [RestErrorHandler] if given.
     */
    @Throws(ApiException::class, Exception::class)
    fun<T> executeRestApiCall(restCall: Call<T>, errorHandler: RestErrorHandler<T>?): T? {
        try {
            val response = restCall.execute()
            if (response.isSuccessful) {
                //success
                return response.body()
            } else {
                // A 401 is thrown before the error handler is consulted, so a handler cannot
                // override it.
                if (response.code() == 401) {  // Bearer token logged out
                    throw SessionErrors.unauthorized
                } else {
                    // give the errorHandler a crack if provided
                    errorHandler?.let {
                        // A non-null result from the handler ends the call with its mValue, even
                        // for a 403 or 404 response.
                        val result = it.handleResponseCode(response, this)
                        result?.let {
                            return it.mValue
                        }
                    }
                    // if no success/result from errorHandler try general API errors
                    when (response.code()) {
                        403 -> throw SessionErrors.forbidden  // Bearer token error
                        404 -> throw NetworkErrors.resourceNotFound
                    }
                    // The error body can be read only once; a body that parses to null falls
                    // through to unknownException.
                    response.errorBody()?.let {  // error JSON response
                        val errorAdapter = Moshi.Builder().build().adapter(SocialMomApiError::class.java).nullSafe()
                        val apiError = errorAdapter.fromJson(response.errorBody()?.string())
                        apiError?.let {
                            throw ApiException(getErrorMessage(apiError))
                        }

                    }
                }
            }
            // Reached for a failed response that the handler did not resolve and whose body gave
            // no SocialMomApiError.
            throw NetworkErrors.unknownException
        } catch (ex: IOException) {
            // An IOException from execute or from reading the error body is reported as
            // noConnectionException.
            throw NetworkErrors.noConnectionException
        }
    }

    /**
     * Decodes the error body into T with a fresh default Moshi, so adapters registered on the
     * injected moshi are not used. Because it is a member extension, it can be called only with
     * ApiSupport in scope.
     */
    @Throws(IOException::class)
    inline fun <reified T : Any> Response<*>.parseErrJsonResponse(): T? {
        val moshi = Moshi.Builder().build()
        val genericResponseAdapter: JsonAdapter<T> = moshi.adapter(T::class.java).nullSafe()
        return genericResponseAdapter.fromJson(this.errorBody()?.string())
    }

    /**
     * Picks an error family by apiErrorCode and returns the message of the exception it creates;
     * executeRestApiCall passes no message, so the profile family receives null there.
     */
    private fun getErrorMessage(apiError: SocialMomApiError, message: String? = null): String {
        val apiErrorCode = apiError.apiErrorCode
        var e : Exception
        // Error code ranges map to families: 1000–1999 and 10000–19999 utilities, 2000–2999 and
        // 20000–29999 account, 3000–3999 relationship, 4000–4999 profile, 5000–9999 content. For
        // example, 2105 and 21500 map to AccountManagementErrors. Only the profile family receives
        // message.
        if (1000 <= apiErrorCode && apiErrorCode < 2000 || 10000 <= apiErrorCode && apiErrorCode < 20000) {
            e = UtilitiesManagementErrors.createFromErrorId(apiErrorCode)
        }  else if (2000 <= apiErrorCode && apiErrorCode < 3000 || 20000 <= apiErrorCode && apiErrorCode < 30000) {
            e = AccountManagementErrors.createFromErrorId(apiErrorCode)
        }  else if (3000 <= apiErrorCode && apiErrorCode < 4000) {
            e = RelationshipManagementErrors.createFromErrorId(apiErrorCode)
        }  else if (4000 <= apiErrorCode && apiErrorCode < 5000) {
            e = ProfileManagementErrors.createFromErrorId(apiErrorCode, message)
        }  else if (5000 <= apiErrorCode && apiErrorCode < 10000) {
            e = ContentManagementErrors.createFromErrorId(apiErrorCode)
        } else {
            // Other codes return the text of unknownException rather than a message.
            return NetworkErrors.unknownException.toString()
        }

        // Fallback used when the created exception carries no message.
        return e.message ?: "An unknown error occurred."
    }


    companion object {
        private var mRestAdapter: Retrofit? = null
        private val mApiCache: HashMap<Class<*>, Any> = HashMap()
    }

}
