/*
 * Adapts Retrofit's asynchronous callback to two abstract hooks: a successful response goes to
 * onSuccess with a possibly null body, and every other outcome goes to onError as an exception.
 * HTTP 401, 403 and 404 map to fixed session and network errors. Other failed responses are read
 * as a JSON body with id and message fields and reported as SocialMomApiError. Transport failures
 * from onFailure go to onError too.
 */
package mom.social.socialmom.core.Networking

import android.util.Log

import java.net.HttpURLConnection

import mom.social.socialmom.Model.Session.SessionErrors
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SocialMomApiCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T?>) {
        if (response.isSuccessful) {
            // send successful response to child
            onSuccess(response.body())
        }
        else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            onError(SessionErrors.unauthorized)
        }
        else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            onError(SessionErrors.forbidden)
        }
        else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            onError(NetworkErrors.resourceNotFound)
        }
        else {
            // extract SocialMom error message from JSON if possible
            val responseError = response.errorBody()
            try {
                val string = responseError?.string()
                Log.v("SOCIAL_API", string.toString())
                // Any failure while reading or parsing the body is caught below and reported with
                // code 0 and the exception's message.
                val json = JSONObject(string)
                responseError?.let {
                    if (json.has("id") && json.has("message")) {
                        // The safe casts yield null for a non-Int id or a non-String message,
                        // which sends the code-0 error with an empty message.
                        val id = json.get("id") as? Int
                        val message = json.get("message") as? String
                            if (id != null && message != null) {
                                onError(SocialMomApiError(id, message))
                            } else {
                                onError(SocialMomApiError(0, ""))
                            }
                    } else  {
                        onError(SocialMomApiError(0, ""))
                    }
                }

            } catch (e: Exception) {
                onError(SocialMomApiError(0, e.localizedMessage))

            } finally {
                // Closes the error body whether or not parsing succeeded.
                responseError?.close()
            }
        }
        return
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Throwables that are not Exceptions, such as Errors, become unknownException.
        if (t is Exception) {
            onError(t)
            return
        }
        onError(NetworkErrors.unknownException)
    }

    abstract fun onSuccess(responseBody: T?)

    abstract fun onError(error: Exception)

}
