/*
 * Declares the Retrofit contract for account, session, profile, child-profile, settings, activity,
 * terms and diagnostics requests, along with the classes sent as bodies or read from replies.
 * Retrofit builds the implementation from the annotations, and each method returns a Call that
 * sends nothing until the caller executes or enqueues it. Some endpoints add a fixed "token_type"
 * header set to client or refresh, and the rest add none. The multipart endpoints expect the
 * caller to have already turned a body class into the RequestBody for the "data" part.
 */
package mom.social.socialmom.core.Networking.Services

import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.Settings.PushNotifications
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Session.DiagnosticsEventType
import mom.social.socialmom.core.data.account.NewSessionResponseData
import mom.social.socialmom.core.data.account.RefreshTokenResponseData
import mom.social.socialmom.core.data.account.ValidateEmailResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Most endpoints put the account id in the path, so a caller needs that id before it can call
 * them.
 */
interface AccountManagementService {
    class Credentials(val email: String, val password: String)
    class ForgotPasswordRequest(val email: String?, val phoneNumber: String?)
    class AccountIdResponse(val accountId: String)
    /**
     * The last two parameters have defaults, so a positional call with five arguments sends the
     * built-in version string and "Android".
     */
    class NewAccountInfo(
        val email: String,
        val password: String,
        val phoneNumber: String,
        val userLanguage: String,
        val timeZone: String,
        val versionNumber: String = "1.27.11",
        val platform: String = "Android"
    )

    /**
     * The default platform comes before the required versionNumber and timeZone. A Kotlin caller
     * can keep the default only by passing those two as named arguments, for example
     * LoginRequestData(email, null, pw, versionNumber = v, timeZone = tz).
     */
    class LoginRequestData(
        val email: String?,
        val phoneNumber: String?,
        val password: String,
        val platform: String = "Android",
        val versionNumber: String,
        val timeZone: String
    )

    /**
     * Each field is nullable, so a caller can fill only the values it changes and leave the rest
     * null.
     */
    class EditAccountInfo(val email: String?, val phoneNumber: String?, val password: String?)
    class AccountInfoResponse(val email: String, val emailConfirmed: Boolean, val phoneNumber: String)
    class SessionInfo(val accountId: String, val accessToken: String, val refreshToken: String, val expiresToken: DateTime)
    class ActivationCodeInfo(val activationCode: String)
    class AccountDeletionCodeInfo(val accountDeletionCode: String)
    // Includes both photos
    class EditProfileResponse(val profilePicture: String?, val bannerPicture: String?)
    /**
     * lastName and description are var, so they can be changed after construction and before the
     * object is passed to initializeUserDetails.
     */
    class UserOnboardingDetails(
        val firstName: String,
        val gender: Gender,
        val location: Location,
        var lastName: String?,
        var description: String?,
        val regionName: String
    )
    /**
     * The hasPicture and hasBanner flags are sent in the data part next to the optional image
     * parts of editProfile.
     */
    class EditProfileBody(
        val firstName: String?,
        val lastName: String?,
        val hasPicture: Boolean,
        val hasBanner: Boolean,
        val birthday: DateTime?,
        val description: String?,
        val location: Location?,
        val regionName: String?
    ) {
        companion object {
            /**
             * Copies the six profile fields straight from the UserProfile. The two picture flags
             * come from the caller rather than from the profile, so they must match the parts
             * actually attached.
             */
            fun fromProfile(
                userProfile: UserProfile,
                hasPicture: Boolean,
                hasBanner: Boolean
            ): EditProfileBody {
                return EditProfileBody(
                    userProfile.firstName,
                    userProfile.lastName,
                    hasPicture,
                    hasBanner,
                    userProfile.birthday,
                    userProfile.description,
                    userProfile.location,
                    userProfile.regionName
                )
            }
        }
    }
    class ChildProfileResponse {
        /**
         * Starts as null and may stay null if the reply carries no children, which is why reads go
         * through getChildren.
         */
        private var children: MutableList<ChildProfile>? = null

        /**
         * The first call on a null list stores an empty mutable list and returns it. Callers
         * therefore never see null, and every later call returns that same stored instance.
         */
        fun getChildren(): List<ChildProfile> {
            if (children == null) children = mutableListOf()
            return children!!
        }
    }

    class CreateChildProfileResponse(val childId: String, val profilePicture: String?)
    class EditChildProfileResponse(val profilePicture: String?)
    /**
     * Holds only name, gender and birthday. The child picture travels as a separate multipart part
     * in createChildProfile.
     */
    class CreateChildProfileBody(
        val name: String?,
        val gender: Gender?,
        val birthday: DateTime?
    ) {
        companion object {
            fun fromChildProfile(childProfile: ChildProfile): CreateChildProfileBody {
                return CreateChildProfileBody(
                    childProfile.name,
                    childProfile.gender,
                    childProfile.birthday
                )
            }
        }
    }

    class EditChildProfileBody(
        val name: String?,
        val gender: Gender?,
        val birthday: DateTime?,
        val hasPicture: Boolean
    ) {
        companion object {
            /**
             * Same copy as CreateChildProfileBody, plus the caller-supplied hasPicture flag that
             * should agree with whether childProfilePicture is non-null.
             */
            fun fromChildProfile(childProfile: ChildProfile, hasPicture: Boolean): EditChildProfileBody {
                return EditChildProfileBody(
                    childProfile.name,
                    childProfile.gender,
                    childProfile.birthday,
                    hasPicture
                )
            }
        }
    }

    class AdminMessageBody(
        val senderName: String,
        val senderEmail: String,
        val senderPhone: String?,
        val messageTime: DateTime,
        val subject: String,
        val message: String
    )

    /**
     * additionalInformation is nullable, so an event can be recorded with just its time.
     */
    class RecordUserEventBody(
        val eventTime: DateTime,
        val additionalInformation: AdditionalInformationBody?
    )

    class AdditionalInformationBody(val field1: String, val field2: String?)

    /**
     * details is a free-form map of nullable values, and its JSON form depends on the converter
     * Retrofit is set up with.
     */
    class DiagnosticsLogEntry(
        val accountId: String,
        val eventType: DiagnosticsEventType,
        val eventCategory: String?,
        val eventName: String?,
        val details: Map<String, Any?>
    )

    class UsernameCheckResponse(val username: String, val hasValidSyntax: Boolean, val isTaken: Boolean)
    class UpdateUsernameBody(val username: String)
    class UserVerificationRequestData (
            val firstName: String,
            val lastName: String?,
            val gestureId: Int
    )

    class ToSData(val version: String, val termsOfService_en: String?, val termsOfService_fr: String?, val privacyPolicy_en: String?, val privacyPolicy_fr: String?)

    /**
     * The email goes in as a query parameter, which Retrofit URL-encodes before sending.
     */
    @Headers("token_type: client")
    @GET("v2/accounts/validate")
    fun validateEmail(@Query("email") emailAddress: String): Call<ValidateEmailResponse>

    @Headers("token_type: client")
    @POST("v2/accounts")
    fun createAccount(@Body newAccountInfo: NewAccountInfo): Call<AccountIdResponse>

    /**
     * Sends the client-type header, so it needs no account id or session values in advance.
     */
    @Headers("token_type: client")
    @POST("v2/sessions")
    fun login(@Body params: LoginRequestData): Call<NewSessionResponseData>

    /**
     * The email address fills a path segment, and Retrofit URL-encodes it there by default.
     */
    @Headers("token_type: client")
    @PUT("v2/accounts/{emailAddress}/activationCode")
    fun activateAccount(@Path("emailAddress") emailAddress: String, @Body activationCodeInfo: ActivationCodeInfo): Call<Void>


    @Headers("token_type: client")
    @POST("v2/accounts/resetPasswordToken")
    fun requestResetPasswordToken(@Body email: ForgotPasswordRequest): Call<Void>

    /**
     * The only endpoint here marked with the refresh token type. The map body is sent as a JSON
     * object built from whatever keys the caller supplies.
     */
    @Headers("token_type: refresh")
    @POST("v2/sessions/{accountId}")
    fun newSession(@Path("accountId") accountId: String, @Body params: Map<String, String>): Call<NewSessionResponseData>

    /**
     * Both the email and the phone number are placed into path segments of a GET, so neither
     * travels in a body.
     */
    @Headers("token_type: client")
    @GET("v2/accounts/{emailAddress}/activationCode/{phoneNumber}")
    fun requestActivationCode(@Path("emailAddress") emailAddress: String, @Path("phoneNumber") phoneNumber: String): Call<Void>

    /**
     * Takes no parameters and sends no token_type header, so the account is identified by whatever
     * the shared HTTP client adds.
     */
    @POST("v2/accounts/resendEmailVerification")
    fun resendVerificationEmail(): Call<Void>

    @GET("v2/accounts/{accountId}")
    fun viewAccountInformation(@Path("accountId") accountId: String): Call<AccountInfoResponse>

    @PUT("v2/accounts/pushToken")
    fun updatePushToken(@Body pushNotifications: PushNotifications): Call<Void>

    @PUT("v2/accounts/{accountId}")
    fun editAccount(@Path("accountId") accountId: String, @Body editAccountInfo: EditAccountInfo): Call<Void>

    /**
     * Both values are given per call as plain headers. The refresh token is placed in
     * Authorization exactly as passed, with no prefix added here.
     */
    @GET("v2/sessions/newToken")
    fun refreshToken(@Header("UserId") accountId: String, @Header("Authorization") refreshToken: String): Call<RefreshTokenResponseData>

    @DELETE("v2/accounts/{accountId}")
    fun deleteAccount(@Path("accountId") accountId: String): Call<Void>

    /**
     * The refresh token is part of the URL path rather than a header or body.
     */
    @DELETE("v2/sessions/{accountId}/{refreshToken}")
    fun logout(@Path("accountId") accountId: String, @Path("refreshToken") refreshToken: String): Call<Void>

    // Edit both pictures at the same time
    @Multipart
    @PUT("v2/users/{accountId}")
    fun editProfile(
        @Path("accountId") accountId: String,
        @Part("data") profileDataBody: RequestBody,
        @Part profilePicture: MultipartBody.Part?,
        @Part bannerPicture: MultipartBody.Part?
    ): Call<EditProfileResponse>

    /**
     * The reply is parsed straight into the shared UserProfile model instead of a class local to
     * this interface.
     */
    @GET("v2/users/{accountId}")
    fun viewProfile(@Path("accountId") accountId: String): Call<UserProfile>

    /**
     * If childProfilePicture is null, Retrofit leaves that part out, and only the "data" part is
     * sent.
     */
    @Multipart
    @POST("v2/users/{accountId}/children")
    fun createChildProfile(@Path("accountId") accountId: String, @Part("data") childProfileDataBody: RequestBody, @Part childProfilePicture: MultipartBody.Part?): Call<CreateChildProfileResponse>

    @DELETE("v2/users/{accountId}/children/{childId}")
    fun removeChildProfile(@Path("accountId") accountId: String, @Path("childId") childId: String): Call<Void>

    /**
     * Same part layout as createChildProfile, with the child id added to the path.
     */
    @Multipart
    @PUT("v2/users/{accountId}/children/{childId}")
    fun editChildProfile(
        @Path("accountId") accountId: String,
        @Path("childId") childId: String,
        @Part("data") childProfileDataBody: RequestBody,
        @Part childProfilePicture: MultipartBody.Part?
    ): Call<EditChildProfileResponse>

    /**
     * Shares the v2/activity prefix with recordUserEvent, where the second segment is a
     * caller-chosen event id instead of endSession.
     */
    @POST("v2/activity/{accountId}/endSession")
    fun endSession(@Path("accountId") accountId: String, @Body params: Map<String, String>): Call<Void>

    // HTTP POST request for a route
    @POST("v2/activity/{accountId}/{eventId}")
    fun recordUserEvent(@Path("accountId") accountId: String, @Path("eventId") eventId: String, @Body recordUserEventBody: RecordUserEventBody): Call<Void>

    /**
     * Sent with the client-type header, so a message can be posted without an account id.
     */
    @Headers("token_type: client")
    @POST("v2/adminMessages")
    fun contactAdmin(@Body adminMessageBody: AdminMessageBody): Call<Void>

    @PUT("v2/users/{accountId}/settings")
    fun configureSettings(@Path("accountId") accountId: String, @Body userSettings: UserSettings): Call<Void>

    @GET("v2/users/{accountId}/settings")
    fun viewSettings(@Path("accountId") accountId: String): Call<UserSettings>

    @GET("v2/users/{accountId}/username/validate")
    fun checkForUsername(@Path("accountId") accountId: String, @Query("username") username: String): Call<UsernameCheckResponse>

    @PUT("v2/users/{accountId}/username")
    fun updateUsername(@Path("accountId") accountId: String, @Body username: UpdateUsernameBody): Call<Void>

    /**
     * This route uses the v1 prefix while the others use v2, and it takes the reported user's id
     * rather than the caller's account id.
     */
    @POST("v1/users/reported/{userId}")
    fun reportUser(@Path("userId") userId: String): Call<Void>

    @POST("v2/utilities/diagnosticsLog")
    fun logDiagnosticsData(@Body data: DiagnosticsLogEntry): Call<Void>

    @POST("v2/users/verificationList/{accountId}/appeal")
    fun submitVerificationAppeal(@Path("accountId") accountId: String): Call<Void>

    /**
     * Uses the same "data" plus optional picture layout as the profile endpoints, and its reply
     * body is ignored.
     */
    @Multipart
    @POST("v2/users/verificationList/{accountId}")
    fun submitUserVerification(@Path("accountId") accountId: String, @Part("data") profile: RequestBody, @Part profilePicture: MultipartBody.Part?): Call<Void>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than appending
     * it to any path in the base URL.
     */
    @POST("/v2/terms/accept")
    fun acceptToSAndPrivacy(): Call<Void>

    /**
     * Also resolved from the host root. It carries the client-type header, so the terms can be
     * fetched before any session exists.
     */
    @GET("/v2/terms")
    @Headers("token_type: client")
    fun getToSAndPrivacyData(): Call<ToSData>

    /**
     * Returns RefreshTokenResponseData rather than Void, so finishing onboarding hands back token
     * data that the caller must handle.
     */
    @PUT("/v2/accounts/initialize")
    fun initializeUserDetails(@Body userDetails: UserOnboardingDetails): Call<RefreshTokenResponseData>
}
