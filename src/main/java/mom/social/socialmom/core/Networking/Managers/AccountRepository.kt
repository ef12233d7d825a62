/*
 * Declares the account operations the networking layer offers: login and sessions, account
 * creation and activation, profile, child profile and settings changes, verification, diagnostics
 * and admin contact. Most calls return a Kovenant Promise, so callers get results through its
 * callbacks instead of return values. Among the functions, only isLoggedIn, refreshToken and
 * logout return directly, and updatePushToken may return null.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.Model.Profile.UserEvents
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Session.DiagnosticsEventType
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.data.account.NewSessionResponseData
import mom.social.socialmom.core.data.account.RefreshTokenResponseData
import mom.social.socialmom.core.data.account.ValidateEmailResponse
import nl.komponents.kovenant.Promise
import org.joda.time.DateTime

interface AccountRepository {
  /**
   * A mutable HashMap keyed by String that callers can read and change directly.
   */
  val cachedUsers: HashMap<String, UserProfile>

  fun activateAccount(emailAddress: String, activationCode: String): Promise<Unit, Exception>
  fun loadProfile(): Promise<UserProfile, Exception>
  fun loadProfile(accountId: String): Promise<UserProfile, Exception>
  fun loadUserSettings(): Promise<UserSettings, Exception>
  fun configureSettings(settings: UserSettings): Promise<Unit, Exception>

  fun isLoggedIn(): Boolean

  //Authentication methods
  fun login(email: String?, phoneNumber: String?, password: String): Promise<NewSessionResponseData, SocialMomApiError>
  fun requestActivationCode(emailAddress: String, phoneNumber: String): Promise<Unit, Exception>
  fun createNewSession(): Promise<NewSessionResponseData, Exception>
  fun createAccount(emailAddress: String, password: String, phoneNumber: String): Promise<UserAccount, Exception>
  /**
   * As with login, this promise fails with SocialMomApiError rather than a general Exception,
   * which is why AccountApiValidateEmailFailure converts other errors.
   */
  fun validateEmail(emailAddress: String): Promise<ValidateEmailResponse, SocialMomApiError>
  fun acceptToSAndPrivacy() : Promise<Unit, Exception>
  /**
   * Returns no promise, so callers cannot wait for this call or see it fail.
   */
  fun refreshToken(refreshTokenResponse: RefreshTokenResponseData)
  fun getToSAndPrivacyData() : Promise<AccountManagementService.ToSData, Exception>
  fun editAccount(phoneNumber: String?, emailAddress: String?, password: String?): Promise<Unit, Exception>
  /**
   * Each picture is given as a flag plus a nullable Bitmap, so whether a picture applies and its
   * content are passed separately.
   */
  fun editProfile(userProfile: UserProfile, hasProfilePicture: Boolean, profilePicture: Bitmap?, hasBannerPicture: Boolean, bannerPicture: Bitmap?): Promise<Unit, Exception>
  fun editChildProfile(childProfile: ChildProfile, hasProfilePicture: Boolean, profilePicture: Bitmap?): Promise<Unit, Exception>
  fun createChildProfile(childProfile: ChildProfile, profilePicture: Bitmap?): Promise<Unit, Exception>
  fun removeChildProfile(childId: String): Promise<Unit, Exception>
  fun logout()
  /**
   * field1 and field2 default to null, so an event can be recorded with no extra data.
   */
  fun recordUserEvent(event: UserEvents, field1: String? = null, field2: String? = null): Promise<Unit, Exception>
  fun reportUser(userId: String): Promise<Unit, Exception>
  /**
   * The promise is nullable, so callers must check for null before chaining; its Unit and
   * Exception types match the deferreds in the push token callbacks.
   */
  fun updatePushToken(): Promise<Unit, Exception>?
  fun contactAdmin(senderName: String, senderEmailAddress: String, senderPhoneNumber: String?, messageTime: DateTime, subject: String, message: String): Promise<Unit, Exception>
  fun initializeUserDetails(userDetails: AccountManagementService.UserOnboardingDetails) : Promise<RefreshTokenResponseData, Exception>
  fun deleteAccount(): Promise<Unit, Exception>
  fun logDiagnosticsData(accountId: String, eventType: DiagnosticsEventType, eventCategory : String?, eventName : String?, details: Map<String, Any?>) : Promise<Unit, Exception>
  fun checkForUsername(username: String) : Promise<AccountManagementService.UsernameCheckResponse, Exception>
  fun updateUsername(username: String) : Promise<Unit, Exception>

  fun resendVerificationEmail(): Promise<Unit, Exception>
  fun viewAccountInformation(): Promise<UserAccount, Exception>
  fun submitUserVerification(verificationData: AccountManagementService.UserVerificationRequestData, profilePicture: Bitmap?): Promise<Unit, Exception>
  fun submitVerificationAppeal(): Promise<Unit, Exception>
  fun resetPassword(emailAddress: String?, phoneNumber: String?): Promise<Unit, Exception>
}
