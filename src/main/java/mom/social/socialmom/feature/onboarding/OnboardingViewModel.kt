/*
 * Drives the onboarding screens: it checks an email, logs in, creates and activates an account,
 * resends activation codes, recovers passwords and picks a username. The form fields are LiveData,
 * seeded at construction from stored values that the login and signup paths save back. Each action
 * sets loading to true on the calling thread, wraps an AccountRepository promise in its own
 * deferred, and posts loading false from the callbacks. Two flags link the steps:
 * emailKnownToExist, set by checkEmail, sends attemptLoginOrPreSignup to login.
 * isAccountInPreActivatedState makes attemptSignup resend a code instead of creating the account
 * again.
 */
package mom.social.socialmom.feature.onboarding

import androidx.lifecycle.MutableLiveData
import java.util.Locale
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Session.UserAccount
import mom.social.socialmom.core.Networking.Errors.AccountManagementErrors
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Services.AccountManagementService
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.data.account.NewSessionResponseData
import mom.social.socialmom.core.data.account.ValidateEmailResponse
import mom.social.socialmom.core.platform.AnalyticsManager
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.then

class OnboardingViewModel @Inject constructor(
    private val userPreferences: UserPreferences,
    private val accountRepository: AccountRepository,
    private val analyticsManager: AnalyticsManager

) : UpdateUserViewModel(userPreferences, accountRepository, analyticsManager) {

    /**
     * Set only by checkEmail, and true only when the server reports isTaken == true; any failure
     * or invalid format resets it to false.
     */
    private var emailKnownToExist = false

    /**
     * Set true after a successful createAccount or a not-activated login error; cleared by
     * attemptLogin, logout and a confirmed activation code.
     */
    var isAccountInPreActivatedState = false

    /**
     * Starts as null; later holds LOGIN, NOT_ACTIVATED or SIGN_UP, depending on which step
     * finished onboarding.
     */
    var onboardComplete = MutableLiveData<Constants.ONBOARDING_SKIP_TYPE>()

    var email = MutableLiveData<String>()

    var password = MutableLiveData<String>()

    var phone = MutableLiveData<String>()

    var confirmationCode = MutableLiveData<String>()

    init {
        onboardComplete.value = null
        loading.value = false
        // A stored account email wins; the onb_temp values written by attemptSignup and
        // attemptLogin are used only when it is blank, so an unfinished onboarding resumes with
        // its earlier input.
        email.value = (userPreferences.userEmail?.trim() ?: "")
        // The `!!` cannot fail here because the line above always assigns a non-null string.
        if (email.value!!.isEmpty() && userPreferences.onb_temp_email != null) {
            email.value = userPreferences.onb_temp_email ?: ""
        }
        phone.value = (userPreferences.userPhone?.trim() ?: "")
        if (phone.value!!.isEmpty() && userPreferences.onb_temp_phone != null) {
            phone.value = userPreferences.onb_temp_phone ?: ""
        }
        password.value = userPreferences.onb_temp_pass
    }

    /**
     * Goes straight to attemptLogin once a previous checkEmail found the email taken; otherwise it
     * resolves with the ValidateEmailResponse, and the caller picks the next step.
     */
    fun attemptLoginOrPreSignup(): Promise<Any, Exception> {
        loading.value = true
        val p = deferred<Any, Exception>()
        val email = (this.email.value ?: "").trim()
        if (emailKnownToExist) {
            return attemptLogin()
        }
        checkEmail(email).success {
            p.resolve(it)
            loading.postValue(false)
        }.fail {
            p.reject(it)
            loading.postValue(false)
        }
        return p.promise
    }

    /**
     * The inputs are saved to onb_temp before any request, so they survive even if the request
     * fails.
     */
    fun attemptSignup(): Promise<Unit, Exception> {
        loading.value = true
        val email = (this.email.value ?: "").trim()
        val pass = this.password.value ?: ""
        val phone = (this.phone.value ?: "").trim()
        userPreferences.onb_temp_email = email
        userPreferences.onb_temp_pass = pass
        userPreferences.onb_temp_phone = phone
        val p = deferred<Unit, Exception>()
        if (!isAccountInPreActivatedState) {//if this is true, only the activation code is requested again
            accountRepository.createAccount(email, pass, phone).success {
                isAccountInPreActivatedState = true
                loading.postValue(false)
                p.resolve(Unit)
            }.fail {
                loading.postValue(false)
                p.reject(it)
            }
        } else {
            return resendConfirmation()
        }
        return p.promise
    }

    /**
     * Resets the pre-activated flag first, so only this call's error response can set it again.
     */
    fun attemptLogin(): Promise<NewSessionResponseData, Exception> {
        isAccountInPreActivatedState = false
        loading.value = true
        val email = this.email.value?.trim()
        val password = this.password.value ?: ""
        val phone = this.phone.value?.trim()
        userPreferences.onb_temp_email = email
        userPreferences.onb_temp_pass = password
        userPreferences.onb_temp_phone = phone

        //the phone is only sent along when no email different from it has been entered.
        val phoneForLogin: String?
        if (email.isNullOrEmpty() || email == phone) {
            phoneForLogin = phone
        } else {
            phoneForLogin = null
        }
        val p = deferred<NewSessionResponseData, Exception>()
        accountRepository.login(
            email, phoneForLogin, password
        ).success {
            loading.postValue(false)
            onboardComplete.postValue(Constants.ONBOARDING_SKIP_TYPE.LOGIN)
            p.resolve(it)
        }.fail {
            loading.postValue(false)
            // A not-activated account is reported through onboardComplete as NOT_ACTIVATED rather
            // than by rejecting the returned promise, and attemptSignup then only resends a code.
            if (it.apiErrorCode == AccountManagementErrors.accountNotActivated_code) {
                isAccountInPreActivatedState = true
                onboardComplete.postValue(Constants.ONBOARDING_SKIP_TYPE.NOT_ACTIVATED)
            } else {
                p.reject(it)
            }
        }
        return p.promise
    }

    /**
     * Email and phone are passed trimmed but may be null when the fields were never set.
     */
    fun recoverPassword(): Promise<Unit, Exception> {
        loading.value = true
        val email = this.email.value?.trim()
        val phone = this.phone.value?.trim()
        val p = deferred<Unit, Exception>()
        accountRepository.resetPassword(email, phone).success {
            loading.postValue(false)
            p.resolve(it)
        }.fail {
            loading.postValue(false)
            p.reject(it)
        }
        return p.promise
    }

    fun logout() {
        isAccountInPreActivatedState = false
        accountRepository.logout()
    }

    /**
     * Activation and login run in sequence; login uses the entered email and password with no
     * phone. The flag clears only if both succeed, and a failure in either step rejects the
     * promise.
     */
    fun confirmConfirmationCode(): Promise<Unit, Exception> {
        loading.value = true
        val email = (this.email.value ?: "").trim()
        val code = this.confirmationCode.value ?: ""
        val password = this.password.value ?: ""
        val p = deferred<Unit, Exception>()
        accountRepository.activateAccount(email, code).then {
            accountRepository.login(email, null, password).success {
                isAccountInPreActivatedState = false
                p.resolve(Unit)
                loading.postValue(false)
            }.fail {
                p.reject(it)
                loading.postValue(false)
            }
        }.fail {
            p.reject(it)
            loading.postValue(false)
        }
        return p.promise
    }

    /**
     * Unlike recoverPassword, missing fields are sent as empty strings rather than null.
     */
    fun resendConfirmation(): Promise<Unit, Exception> {
        loading.value = true
        val phone = (this.phone.value ?: "").trim()
        val email = (this.email.value ?: "").trim()
        val p = deferred<Unit, Exception>()
        accountRepository.requestActivationCode(email, phone).success {
            p.resolve(it)
            loading.postValue(false)
        }.fail {
            p.reject(it)
            loading.postValue(false)
        }
        return p.promise
    }

    //region steps
    override fun submitFamily(): Promise<Unit, Exception>? {
        // Re-wraps the parent's promise so callers get a new promise; returns null when the parent
        // returns null without starting a request.
        val p = deferred<Unit, Exception>()
        val superPromise = super.submitFamily() ?: return null;
        superPromise.success {
            p.resolve(it)
        }.fail {
            p.reject(it)
        }
        return p.promise

    }
    //endregion steps

    fun checkEmail(email: String): Promise<ValidateEmailResponse, Exception> {
        val p = deferred<ValidateEmailResponse, Exception>()
        // An address with a bad format never reaches the server and is rejected with
        // IllegalArgumentException.
        if (UserAccount.validateEmailFormat(email)) {
            accountRepository.validateEmail(email).success {
                emailKnownToExist = (it.isTaken == true)
                p.resolve(it)
            }.fail {
                emailKnownToExist = false
                // error 1504 still resolves, with a locally built response
                if (it.apiErrorCode == 1504) {
                    // This locally built response leaves emailKnownToExist false, so the next
                    // attemptLoginOrPreSignup checks the email again.
                    val res = ValidateEmailResponse(email, true, false, null)
                    emailKnownToExist = false
                    p.resolve(res)
                } else {
                    p.reject(it)
                }
            }
        } else {
            emailKnownToExist = false
            p.reject(IllegalArgumentException("Invalid email format"))
        }
        return p.promise
    }

    fun checkValidUsername(usernameToCheck: String): Promise<AccountManagementService.UsernameCheckResponse, Exception> {
        var username = usernameToCheck
        // Drops one trailing dot before the lookup; "anna." is checked as "anna".
        if (username.endsWith(".")) {
            username = username.substring(0, username.length - 1)
        }

        val p = deferred<AccountManagementService.UsernameCheckResponse, Exception>()
        // Posts loading false when done but never sets it to true, so the caller's own loading
        // state is the one cleared.
        accountRepository.checkForUsername(username).success {
            loading.postValue(false)
            p.resolve(it)
        }.fail {
            loading.postValue(false)
            p.reject(it)
        }
        return p.promise
    }

    fun updateUsername(): Promise<AccountManagementService.UsernameCheckResponse, Exception>? {
        // Returns null when no user or username is loaded; otherwise it lowercases with the
        // default locale, so "Anna." becomes "anna" after the dot is removed below.
        val usernameToSend =
            user.value?.username?.toLowerCase(Locale.getDefault()) ?: return null
        var usernameRef = usernameToSend
        if (usernameRef.endsWith(".")) {
            usernameRef = usernameRef.substring(0, usernameRef.length - 1)
        }
        val p = deferred<AccountManagementService.UsernameCheckResponse, Exception>()
        checkValidUsername(usernameRef).success {
            // A bad syntax or taken name resolves with the server's response unchanged, and
            // nothing is updated, so the caller must read hasValidSyntax and isTaken.
            if (!it.hasValidSyntax || it.isTaken) {
                p.resolve(it)
            } else {
                accountRepository.updateUsername(usernameRef).success {
                    loading.postValue(false)
                    // After a successful update, the result is built locally as valid and not
                    // taken, then the username and sign-up completion events are posted.
                    p.resolve(AccountManagementService.UsernameCheckResponse(usernameRef, true, false))
                    usernameUpdated.postValue(true)
                    onboardComplete.postValue(Constants.ONBOARDING_SKIP_TYPE.SIGN_UP)
                }.fail {
                    loading.postValue(false)
                    p.reject(it)
                }
            }
        }.fail {
            p.reject(it)
        }
        return p.promise
    }
}
