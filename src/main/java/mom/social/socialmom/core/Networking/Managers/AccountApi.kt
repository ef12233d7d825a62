package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap
import android.util.Log

import dagger.Reusable

import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.Settings.PushNotifications
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.Model.Profile.UserEvents
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Session.DiagnosticsEventType
import mom.social.socialmom.Model.Session.SessionErrors
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.core.Networking.BaseApi
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.Networking.Services.AccountManagementService.ActivationCodeInfo
import mom.social.socialmom.core.Networking.Services.AccountManagementService.AdditionalInformationBody
import mom.social.socialmom.core.Networking.Services.AccountManagementService.AdminMessageBody
import mom.social.socialmom.core.Networking.Services.AccountManagementService.CreateChildProfileBody
import mom.social.socialmom.core.Networking.Services.AccountManagementService.EditChildProfileBody
import mom.social.socialmom.core.Networking.Services.AccountManagementService.EditProfileBody
import mom.social.socialmom.core.Networking.Services.AccountManagementService.LoginRequestData
import mom.social.socialmom.core.Networking.Services.AccountManagementService.NewAccountInfo
import mom.social.socialmom.core.Networking.Services.AccountManagementService.RecordUserEventBody
import mom.social.socialmom.core.Networking.SocialMomApiClient
import mom.social.socialmom.core.Networking.enqueue
import mom.social.socialmom.core.Networking.enqueueForEmptyResponse
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.data.account.NewSessionResponseData
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.data.account.RefreshTokenResponseData
import mom.social.socialmom.core.data.account.ValidateEmailResponse

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

import org.joda.time.DateTime

@Reusable
class AccountApi @Inject constructor(
    val userPreference: UserPreferences,
    private val baseApi: BaseApi,
    internal val chatInterface: ChatInterface
) : AccountRepository {

    /**
     * Each read of this property writes the stored profile of the signed-in account into the map
     * under its account id, replacing any entry already there. The map therefore always returns
     * the latest locally saved profile for the current user. Other users' entries are left as they
     * were put in. When no account id is stored, the map is returned untouched.
     */
    override val cachedUsers = hashMapOf<String, UserProfile>()
        get() {
            userPreference.accountId?.let {
                field[it] = userPreference.userProfile
            }
            return field
        }

    /**
     * The service is fetched again on every access instead of being held in a field. When it is
     * null, no request is sent from any method.
     */
    private val api: AccountManagementService?
        get() {
            return baseApi.getRestApi(AccountManagementService::class.java)
        }

    /**
     * Determines whether or not the user is already logged in w/ an existing session
     *
     * @return [Boolean] Whether the user should be considered logged in
     */
    override fun isLoggedIn(): Boolean {
        val accessToken = userPreference.accessToken
        val refreshToken = userPreference.refreshToken

        // Both tokens must be present and non-empty. The token expiry is not checked, so an
        // expired access token still counts as logged in.
        return !accessToken.isNullOrEmpty() && !refreshToken.isNullOrEmpty()
    }

    /**
     * Validates whether or not the provided email address is in use by another account
     *
     * @param emailAddress [String] The email address to check
     *
     * @return [Promise] Success is a [ValidateEmailResponse] indicating if the provided email address is already
     * in use by another account
     */
    override fun validateEmail(emailAddress: String): Promise<ValidateEmailResponse, SocialMomApiError> {
        val request = api?.validateEmail(emailAddress)
        val promise = deferred<ValidateEmailResponse, SocialMomApiError>()

        request?.enqueue(
            onSuccess = { promise.resolve(it) },
            onFailure = AccountApiValidateEmailFailure(promise)
        )

        return promise.promise
    }

    /**
     * Attempts to create a new account in the system
     *
     * @param emailAddress [String] The email address to associate with the account
     * @param password [String] The account password
     * @param phoneNumber [String] The phone number to associate with the account
     *
     * @return [Promise] Success is a [UserAccount] if the account was created. Fail is an exception
     */
    override fun createAccount(
        emailAddress: String,
        password: String,
        phoneNumber: String
    ): Promise<UserAccount, Exception> {
        // Both values come from device defaults. Locale.toString gives a form such as "en_US".
        // TimeZone.id gives an IANA id such as "America/Toronto".
        val locale = Locale.getDefault().toString()
        val timezone = TimeZone.getDefault().id

        val newAccountInfo =
            NewAccountInfo(emailAddress, password, phoneNumber, locale, timezone)
        val request = api?.createAccount(newAccountInfo)
        val promise = deferred<UserAccount, Exception>()

        request?.enqueue(
            onSuccess = { response ->
                savePreferenceOptions(response.accountId, emailAddress, phoneNumber, null)
                // Return an empty user account object since there will be no session associated with this account activation step
                // It will be created later when the user responds to the activation link in their email address
                val account = UserAccount(response.accountId, emailAddress, phoneNumber)
                promise.resolve(account)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Requests an activation code be sent to a user's email or phone
     *
     * @param emailAddress [String] The account's email address
     * @param phoneNumber [String] The accounts's phone number
     *
     * @return [Promise] An exception will be thrown if the request fails
     */
    override fun requestActivationCode(emailAddress: String, phoneNumber: String): Promise<Unit, Exception> {
        val request = api?.requestActivationCode(emailAddress, phoneNumber)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to activate an account
     *
     * @param emailAddress [String] The account's email address
     * @param activationCode [String] The activation code
     *
     * @return [Promise] There is no success result object returned. An exception will be thrown if the activation fails
     */
    override fun activateAccount(
        emailAddress: String,
        activationCode: String
    ): Promise<Unit, Exception> {
        val activationCodeInfo = ActivationCodeInfo(activationCode)
        val request = api?.activateAccount(emailAddress, activationCodeInfo)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Edits an existing user's account information
     *
     * @param phoneNumber [String] The new phone number
     * @param emailAddress [String] The new email address
     * @param password [String] The new password
     *
     * @return [Promise] There is no success result object returned. An exception will be thrown if the edit fails
     */
    override fun editAccount(
        phoneNumber: String?,
        emailAddress: String?,
        password: String?
    ): Promise<Unit, Exception> {
        // Every account-scoped call fails at once with unauthorized when no account id is stored,
        // before any request is built.
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val accountInfo = AccountManagementService.EditAccountInfo(emailAddress, phoneNumber, password)
        val request = api?.editAccount(accountId, accountInfo)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                savePreferenceOptions(null, emailAddress, phoneNumber, null)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Changes the current account's username. Fails at once with unauthorized when no account id
     * is stored.
     */
    override fun updateUsername(username: String): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val request = api?.updateUsername(
            accountId,
            AccountManagementService.UpdateUsernameBody(username)
        )

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                userPreference.hasAutoGeneratedUsername = false
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Asks the server whether the username can be used. Requires a stored account id.
     */
    override fun checkForUsername(username: String): Promise<AccountManagementService.UsernameCheckResponse, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val request = api?.checkForUsername(accountId, username)

        val promise = deferred<AccountManagementService.UsernameCheckResponse, Exception>()

        request?.enqueue(
            onSuccess = { promise.resolve(it) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Submits a request to send a password reset email/SMS
     *
     * @param emailAddress [String] The user's email address
     * @param phoneNumber [String] The user's phone number
     *
     * @return [Promise] Exception will be thrown on failure
     */
    override fun resetPassword(emailAddress: String?, phoneNumber: String?): Promise<Unit, Exception> {
        val resetInfo = AccountManagementService.ForgotPasswordRequest(emailAddress, phoneNumber)
        val request = api?.requestResetPasswordToken(resetInfo)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Removes the user's session from the api
     */
    override fun logout() {
        // Missing values are sent as empty strings rather than skipping the call, so the server
        // request is always made.
        val accountId = userPreference.accountId ?: ""
        val refreshToken = userPreference.refreshToken ?: ""

        val accessToken = userPreference.accessToken
        val request = api?.logout(accountId, refreshToken)

        val promise = deferred<Unit, Exception>()

        // Local preferences are cleared whether the server call succeeds or fails, so the device
        // always ends its session even when the server could not be reached. The deferred promise
        // is not returned, so callers cannot observe the outcome.
        request?.enqueue(
            onSuccess = {
                userPreference.clear()
                promise.resolve(Unit)
            },
            onFailure = {
                userPreference.clear()
                promise.reject(it)
            }
        )
    }

    /**
     * Creates a new session and authenticates the user for the application using
     * a specific email or phone number.
     *
     * @param email [String] The user's email address
     * @param phoneNumber [String] The user's phone number
     * @param password [String] The user's password
     *
     * @return [Promise] Success is a new session response, fail is an exception of some type
     */
    override fun login(
        email: String?,
        phoneNumber: String?,
        password: String
    ): Promise<NewSessionResponseData, SocialMomApiError> {
        val timezone = TimeZone.getDefault().id
        // This version string is also sent by createNewSession. Change both together.
        val data =
            LoginRequestData(email, phoneNumber, password, versionNumber = "1.27.11", timeZone = timezone)
        val request = api?.login(data)
        val promise = deferred<NewSessionResponseData, SocialMomApiError>()

        request?.enqueue(
            onSuccess = { handleLoginResponseData(it); promise.resolve(it) },
            onFailure = LoginErrorHandler(promise)
        )

        return promise.promise
    }

    /**
     * Save access token and associated values to local storage
     *
     * @param accessToken [String] The request token to use for api endpoints
     * @param tokenExpiration [DateTime] The time in the future that the token expires
     * @param refreshToken [String] The token for refreshing a session
     */
    private fun saveTokenData(
        accessToken: String?,
        tokenExpiration: DateTime?,
        refreshToken: String? = null
    ) {
        accessToken?.let {
            userPreference.accessToken = it
        }

        tokenExpiration?.let {
            userPreference.tokenExpiration = it.millis
        }

        refreshToken?.let {
            userPreference.refreshToken = it
        }
    }

    /**
     * Saves associated preferences that are not back-end interactions
     *
     * @param accountId [String] The user's account identifier
     * @param userEmail [String] The user's email address
     * @param userPhone [String] The user's phone number
     * @param emailConfirmed [Boolean] Whether or not the user's email address is confirmed
     */
    private fun savePreferenceOptions(
        accountId: String?,
        userEmail: String?,
        userPhone: String?,
        emailConfirmed: Boolean?
    ) {
        userEmail?.let {
            userPreference.userEmail = it
        }

        userPhone?.let {
            userPreference.userPhone = it
        }

        accountId?.let {
            userPreference.accountId = it
        }

        emailConfirmed?.let {
            userPreference.emailConfirmed = it
        }
    }

    /**
     * Handles a valid session response data structure obtained from a new refreshed session
     *
     * @param responseData [NewSessionResponseData] The object to map response values from
     */
    private fun handleNewSessionResponse(responseData: NewSessionResponseData) {
        // The refresh token is not passed to saveTokenData here, so the existing stored refresh
        // token is kept for a new session on an existing account.
        savePreferenceOptions(
            responseData.userAccount.accountId,
            responseData.userAccount.emailAddress,
            responseData.userAccount.phoneNumber,
            responseData.userAccount.emailConfirmed
        )


        saveUserData(responseData.userProfile, responseData.userSettings)

        saveTokenData(responseData.accessToken, responseData.expiresAt)

        userPreference.saveUserExtra(
            responseData.notificationCount,
            responseData.isProfileConfigured,
            responseData.pendingFriendsCount,
            responseData.profileVerificationStatus.name,
            responseData.hasAutoGeneratedUsername,
            responseData.needsTermsAcceptance
        )

        // Missing values fall back to false and 0, so values left over from an earlier session are
        // always overwritten.
        userPreference.hasVirtualEvents = responseData.hasVirtualEvents ?: false
        userPreference.pendingVerificationCount = responseData.pendingVerificationCount ?: 0

        // The status is stored twice: once as its enum name through saveUserExtra, and once as the
        // enum through this setter.
        userPreference.profileVerification = (
            responseData.profileVerificationStatus
        )
    }

    /**
     * This mirrors handleNewSessionResponse with two differences. It also stores the refresh
     * token, and it clears the onboarding temporaries. Keep the shared steps of both methods in
     * step when either changes.
     */
    private fun handleLoginResponseData(responseData: NewSessionResponseData) {
        savePreferenceOptions(
            responseData.userAccount.accountId,
            responseData.userAccount.emailAddress,
            responseData.userAccount.phoneNumber,
            responseData.userAccount.emailConfirmed
        )


        saveUserData(responseData.userProfile, responseData.userSettings)

        saveTokenData(responseData.accessToken, responseData.expiresAt, responseData.refreshToken)

        userPreference.saveUserExtra(
            responseData.notificationCount,
            responseData.isProfileConfigured,
            responseData.pendingFriendsCount,
            responseData.profileVerificationStatus.name,
            responseData.hasAutoGeneratedUsername,
            responseData.needsTermsAcceptance
        )

        userPreference.hasVirtualEvents = responseData.hasVirtualEvents ?: false
        userPreference.pendingVerificationCount = responseData.pendingVerificationCount ?: 0

        userPreference.profileVerification = (
            responseData.profileVerificationStatus
        )

        // Clearing onboarding temps if they were needed
        userPreference.onb_temp_email = null
        userPreference.onb_temp_pass = null
        userPreference.onb_temp_phone = null
    }

    /**
     * Saves user profile and settings data to local storage if the provided objects are not null
     *
     * @param userProfile [UserProfile] The user profile object to save
     * @param userSettings [UserSettings] The user settings object to save
     */
    internal fun saveUserData(userProfile: UserProfile?, userSettings: UserSettings?) {
        userProfile?.let {
            userPreference.saveUserProfile(it)
        }

        userSettings?.let {
            userPreference.saveUserSettings(it)
        }
    }

    /**
     * Attempts to delete the currently logged in account
     *
     * @return [Promise] Nothing, Exception thrown on failure
     */
    override fun deleteAccount(): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.deleteAccount(accountId)

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                userPreference.clear()
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to view the currently logged in account information
     *
     * @return [Promise] Returns user account information or throws an exception with details
     */
    override fun viewAccountInformation(): Promise<UserAccount, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.viewAccountInformation(accountId)

        val promise = deferred<UserAccount, Exception>()

        request?.enqueue(
            onSuccess = { accountInfo ->
                userPreference.userPhone = accountInfo.phoneNumber
                userPreference.userEmail = accountInfo.email
                val emailConfirmed = accountInfo.emailConfirmed
                userPreference.emailConfirmed = emailConfirmed

                val account = UserAccount(
                    accountId,
                    accountInfo.email,
                    accountInfo.phoneNumber,
                    accountInfo.emailConfirmed
                )
                promise.resolve(account)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to contact the admin with the provided information.
     * The [senderPhoneNumber] may be null
     *
     * @param senderName [String] The name of the sender
     * @param senderEmailAddress [String] The sender's email address
     * @param senderPhoneNumber [String] The sender's phone number
     * @param messageTime [DateTime] The time the message was sent
     * @param subject [String] The subject of the message
     * @param message [String] The body of the message
     *
     * @return [Promise] Returns nothing on success, an exception on failure
     */
    override fun contactAdmin(
        senderName: String,
        senderEmailAddress: String,
        senderPhoneNumber: String?,
        messageTime: DateTime,
        subject: String,
        message: String
    ): Promise<Unit, Exception> {
        val emailInfo = AdminMessageBody(
            senderName,
            senderEmailAddress,
            senderPhoneNumber,
            messageTime,
            subject,
            message
        )
        val request = api?.contactAdmin(emailInfo)

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    override fun updatePushToken(): Promise<Unit, Exception>? {
        Log.v("TOKEN_UPDATE", "token present: ${userPreference.firebaseToken != null}")
        // When no push token has been stored, this returns null instead of a promise, so callers
        // must handle a null result. The log line above records only whether the token is present,
        // never its value.
        val firebasetoken = userPreference.firebaseToken ?: return null

        val notifications = PushNotifications("Android", firebasetoken)

        val request = api?.updatePushToken(notifications)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to log diagnostics data to the logging task
     *
     * @param accountId [String] The accociated account Id for the log entry. May be empty if the user is not logged in
     * @param eventType [DiagnosticsEventType] The type of diagnostics event being logged (e.g. exception, runtime error, event)
     * @param eventCategory [String] The category that the diagnostics log entry should be associated with (e.g. Profile, Groups, Chat)
     * @param eventName [String] The name of the diagnostics event being logged (e.g. NullObjectError, ThisParameterShouldBeValid)
     * @param details [Map<String, Any>] The details of the diagnostics log entry (e.g. user inputs, internal states, error messages, etc)
     * @return [Promise] Returns nothing on success, an exception on failure
     */
    override fun logDiagnosticsData(accountId: String, eventType: DiagnosticsEventType, eventCategory: String?, eventName: String?, details: Map<String, Any?>): Promise<Unit, Exception> {
        // The account id comes from the caller, not from preferences, so diagnostics can be logged
        // before sign-in with an empty id.
        val loggingEntry = AccountManagementService.DiagnosticsLogEntry(accountId, eventType, eventCategory, eventName, details)
        val request = api?.logDiagnosticsData(loggingEntry)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Only the access token and its expiry change. The stored refresh token stays as it was. The
     * chat connection is reset only after both values are written, so the reset runs with the new
     * token already in place.
     */
    override fun refreshToken(refreshTokenResponse: RefreshTokenResponseData) {
        userPreference.apply {
            tokenExpiration = refreshTokenResponse.expiresAt.millis
            accessToken = refreshTokenResponse.accessToken
            chatInterface.resetConnection()
        }
    }

    /**
     * Attempts to load the user's profile information
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun loadProfile(): Promise<UserProfile, Exception> {
        // With no stored account id, this fails with unauthorized rather than asking the server.
        val accountId = userPreference.accountId

        return if (accountId == null) {
            Promise.ofFail(SessionErrors.unauthorized)
        } else {
            loadProfile(accountId)
        }
    }

    /**
     * Attempts to load the provided user's profile information
     *
     * @param accountId [String] The account identifier
     * @return [Promise] An exception object is thrown on failure
     */
    override fun loadProfile(accountId: String): Promise<UserProfile, Exception> {
        val request = api?.viewProfile(accountId)
        val promise = deferred<UserProfile, Exception>()

        request?.enqueue(
            onSuccess = { profileInfo ->
                if (accountId == userPreference.accountId) {
                    saveUserData(profileInfo, null)
                }
                promise.resolve(profileInfo)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }



    /**
     * Attempts to initialize a new user account. This triggers that then have an initially configured
     *  user account / profile
     *
     * @param userDetails [UserOnboardingDetails] The new user details
     *
     * @return [Promise] On success, returns a [RefreshTokenResponseData] object, on failure throws an [Exception]
     */
    override fun initializeUserDetails(userDetails: AccountManagementService.UserOnboardingDetails): Promise<RefreshTokenResponseData, Exception> {
        val request = api?.initializeUserDetails(userDetails)
        val promise = deferred<RefreshTokenResponseData, Exception>()

        request?.enqueue(
            onSuccess = { response ->
                userPreference.profileConfigured = true
                userPreference.apply {
                    accessToken = response.accessToken
                    tokenExpiration = response.expiresAt.millis
                }
                promise.resolve(response)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to edit the provided user's information and if successful, update local profile infomration
     *
     * @param userProfile [UserProfile] The user's profile information that should be associated with their account
     * @param hasProfilePicture [Boolean] Whether or not the user has profile picture
     * @param profilePicture [Bitmap ]The optional profile picture that should be associated with the user's account
     * @param hasBannerPicture [Boolean] Whether or not the user has banner picture
     * @param bannerPicture [Bitmap ]The optional banner picture that should be associated with the user's account
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun editProfile(
        userProfile: UserProfile,
        hasProfilePicture: Boolean,
        profilePicture: Bitmap?,
        hasBannerPicture: Boolean,
        bannerPicture: Bitmap?
    ): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        // The has-picture flags are sent apart from the bitmaps. This lets a picture be flagged
        // without a new upload, in which case the multipart part below is null.
        val body =
            EditProfileBody.fromProfile(userProfile, hasProfilePicture, hasBannerPicture)

        val picture = profilePicture?.let {
            SocialMomApiClient.buildPictureMultipartBody("profilePicture", "profilePicture.jpg", it)
        }

        val banner = bannerPicture?.let {
            SocialMomApiClient.buildPictureMultipartBody("bannerPicture", "bannerPicture.jpg", it)
        }

        val serializedBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            body,
            EditProfileBody::class.java,
            baseApi.apiSupport.moshi
        )
        val request = api?.editProfile(accountId, serializedBody, picture, banner)

        val promise = deferred<Unit, Exception>()

        request?.enqueue(
            onSuccess = { response ->
                val profile = userPreference.userProfile
                profile.apply {
                    firstName = userProfile.firstName
                    lastName = userProfile.lastName
                    profilePictureURL = response.profilePicture
                    bannerPictureURL = response.bannerPicture
                    description = userProfile.description
                    gender = userProfile.gender
                    birthday = userProfile.birthday
                    location = userProfile.location
                    // children is filled in childProfile endpoints
                }
                saveUserData(profile, null)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Creates a new child profile and associates it with the currently logged in account and returns the new profile
     *
     * @param childProfile [ChildProfile] the child profile to create
     * @param profilePicture [Bitmap] an optional avatar image
     *
     * @return [Promise] Returns an exception object thrown on failure
     */
    override fun createChildProfile(
        childProfile: ChildProfile,
        profilePicture: Bitmap?
    ): Promise<Unit, Exception> {
        val childrenList = userPreference.userProfile.children
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        // The caller's object is changed in place. An unknown gender is sent as null, and an empty
        // or null name is replaced with a placeholder. The same changed object is then added to
        // the local children list on success.
        if (childProfile.gender == Gender.unknown) {
            childProfile.gender = null
        }

        if (childProfile.name.isNullOrEmpty()) {
            childProfile.name = "???"
        }

        val body =
            CreateChildProfileBody.fromChildProfile(childProfile)

        val picture = profilePicture?.let {
            SocialMomApiClient.buildPictureMultipartBody("profilePicture", "profilePicture.jpg", it)
        }

        val serializedBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            body,
            CreateChildProfileBody::class.java,
            baseApi.apiSupport.moshi
        )
        val request = api?.createChildProfile(accountId, serializedBody, picture)

        val promise = deferred<Unit, Exception>()

        request?.enqueue(
            onSuccess = {
                val profile = userPreference.userProfile
                profile.children?.add(childProfile)
                saveUserData(profile, null)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Edits the provided user's child profile and associates it with the currently logged in account and
     * returns the updated profile
     *
     * @param hasProfilePicture [Boolean] Whether the child has a profile image to update
     * @param childProfile [ChildProfile] the child profile to create
     * @param profilePicture [Bitmap] the profile image to upload
     *
     * @return [Promise] Returns an exception object thrown on failure
     */
    override fun editChildProfile(
        childProfile: ChildProfile,
        hasProfilePicture: Boolean,
        profilePicture: Bitmap?
    ): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val body =
            EditChildProfileBody.fromChildProfile(childProfile, hasProfilePicture)

        val picture = profilePicture?.let {
            SocialMomApiClient.buildPictureMultipartBody("profilePicture", "profilePicture.jpg", it)
        }

        val serializedBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            body,
            EditChildProfileBody::class.java,
            baseApi.apiSupport.moshi
        )
        val request = api?.editChildProfile(accountId, childProfile.id, serializedBody, picture)

        val promise = deferred<Unit, Exception>()

        request?.enqueue(
            onSuccess = {
                val profile = userPreference.userProfile
                profile.removeChildWithId(childProfile.id)
                profile.children?.add(childProfile)
                saveUserData(profile, null)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Removes a child profile and associates it with the currently logged in account and
     * returns the updated profile
     *
     * @param childId [String] the identifier of the child
     *
     * @return [Promise] Returns an exception object thrown on failure
     */
    override fun removeChildProfile(childId: String): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.removeChildProfile(accountId, childId)

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                val profile = userPreference.userProfile
                profile.removeChildWithId(childId)
                saveUserData(profile, null)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to load the currently logged in user's settings
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun loadUserSettings(): Promise<UserSettings, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.viewSettings(accountId)

        val promise = deferred<UserSettings, Exception>()

        request?.enqueue(
            onSuccess = { userSettings ->
                saveUserData(null, userSettings)
                promise.resolve(userSettings)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to resend a verification email to the currently logged in user's email address
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun resendVerificationEmail(): Promise<Unit, Exception> {
        // No account id is needed, so this and the other calls without an id can run before the id
        // has been stored.
        val request = api?.resendVerificationEmail()
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to configure the currently logged in user's account settings if successful, update
     * local information
     *
     * @param settings [UserSettings] The menu of settings to associate with the current user's account
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun configureSettings(settings: UserSettings): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.configureSettings(accountId, settings)

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                saveUserData(null, settings)
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to record [event]
     *
     * @param event [UserEvents] A [UserEvent] event to be recorded
     * @param field1 [String] optional extra information to save to be recorded
     * @param field2 [String] optional extra information to save to be recorded
     *
     * @return [Promise] Throws an exception on failure
     */
    override fun recordUserEvent(
        event: UserEvents,
        field1: String?,
        field2: String?
    ): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        // Extra information is attached only when field1 is set. For example, field1 = "a" with
        // field2 = null sends ("a", null). field1 = null with field2 = "b" sends no extra
        // information, so "b" is dropped.
        val additionalBody : AdditionalInformationBody? =
            if (field1 != null) AdditionalInformationBody(field1, field2) else null
        // The event is stamped with the device clock at call time, not with the time the request
        // is sent.
        val bodyTime = DateTime.now()
        val body : RecordUserEventBody =
            RecordUserEventBody(bodyTime, additionalBody)
        // The event's enum name is sent as the event identifier, so renaming an enum constant
        // changes what the server receives.
        val request = api?.recordUserEvent(accountId, event.name, body)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to report user by sending request
     *
     * @param userId [String] The id of the user being reported
     *
     * @return [Promise] Throws an exception on failure
     */
    override fun reportUser(userId: String): Promise<Unit, Exception>{
        val request = api?.reportUser(userId)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Attempts to create a new session for the currently logged in user
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun createNewSession(): Promise<NewSessionResponseData, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val body = mutableMapOf<String, String>()

        // These keys form the request body as is. The version value must match the one sent by
        // login.
        body["platform"] = "Android"
        body["versionNumber"] = "1.27.11"
        body["timeZone"] = TimeZone.getDefault().id

        val request = api?.newSession(accountId, body)

        val promise = deferred<NewSessionResponseData, Exception>()

        request?.enqueue(
            onSuccess = { handleNewSessionResponse(it); promise.resolve(it) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Processes user verification
     *
     * @param verificationData [UserVerificationRequestData] the data to send for the verification request
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun submitUserVerification(verificationData: AccountManagementService.UserVerificationRequestData, profilePicture: Bitmap?): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val body =
            SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
                verificationData,
                AccountManagementService.UserVerificationRequestData::class.java,
                baseApi.apiSupport.moshi
            )

        val picture = profilePicture?.let {
            SocialMomApiClient.buildPictureMultipartBody("profilePicture", "profilePicture.jpg", it)
        }

        val request = api?.submitUserVerification(accountId, body, picture)

        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = {
                userPreference.profileVerification = ProfileVerificationStatus.pending
                promise.resolve(Unit)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Processes user verification appeal
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun submitVerificationAppeal(): Promise<Unit, Exception> {
        val accountId = userPreference.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val request = api?.submitVerificationAppeal(accountId)
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Processes ToS and privacy acceptance
     *
     * @return [Promise] An exception object is thrown on failure
     */
    override fun acceptToSAndPrivacy(): Promise<Unit, Exception> {
        // The locally stored needsTermsAcceptance flag is not changed here. It is refreshed only
        // by the next session or login response.
        val request = api?.acceptToSAndPrivacy()
        val promise = deferred<Unit, Exception>()

        request?.enqueueForEmptyResponse(
            onSuccess = { promise.resolve(Unit) },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }

    /**
     * Gets ToS and privacy data
     *
     * @return [Promise] [ToSData] on success or [Exception] on failure
     */
    override fun getToSAndPrivacyData(): Promise<AccountManagementService.ToSData, Exception> {
        val request = api?.getToSAndPrivacyData()
        val promise = deferred<AccountManagementService.ToSData, Exception>()

        request?.enqueue(
            onSuccess = { response ->
                userPreference.terms_string_en = response.termsOfService_en
                userPreference.privacy_string_en = response.privacyPolicy_en
                userPreference.terms_string_fr = response.termsOfService_fr
                userPreference.privacy_string_fr = response.privacyPolicy_fr
                promise.resolve(response)
            },
            onFailure = { promise.reject(it) }
        )

        return promise.promise
    }
}
