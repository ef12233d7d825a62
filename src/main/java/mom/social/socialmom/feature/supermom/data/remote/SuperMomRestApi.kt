/*
 * Declares the Retrofit endpoints for reading the verification list and for submitting a verdict
 * on one account.
 */
package mom.social.socialmom.feature.supermom.data.remote

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface SuperMomRestApi {
    /**
     * All new users profile verification
     */
    @GET("v2/users/verificationList")
    fun getVerificationList(): Call<VerificationListResponse>

    /**
     * Verify new user profile
     */
    @PUT("v2/users/verificationList/{accountId}")
    fun verifyNewUserProfile(@Path("accountId") accountId: String, @Body body: VerifyUserProfile): Call<Void>

    /**
     * Sent as the PUT request body; refusalReason is nullable, so a verdict can be sent without a
     * reason.
     */
    class VerifyUserProfile(
        @Suppress("unused") val isValid: Boolean,
        @Suppress("unused") val refusalReason: String?
    )
}
