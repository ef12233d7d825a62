/*
 * Turns numeric account error codes from the server into Exception objects whose messages come
 * from the app's localized string resources. createFromErrorId is the entry point: a when
 * expression picks one of the properties below, and several codes share one result, for example
 * 2100 and 2202 both give invalidPhoneNumber. Every property except accountNotActivated has a
 * custom getter, so each read builds a new Exception and looks up its text through
 * SocialMomApplication.appContext at that moment.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object AccountManagementErrors {
    /**
     * Codes are matched by equality from top to bottom. Any code not listed, such as 2300, falls
     * through to NetworkErrors.unknownException instead of raising, so callers always get an
     * Exception back.
     */
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            2100,
            2202 -> invalidPhoneNumber
            2101 -> phoneNumberAlreadyUsed
            2102,
            2600 -> invalidEmailAddress
            2103 -> emailAlreadyUsed
            2104 -> weakPassword
            2105 -> invalidHashCode
            2200 -> invalidAccountId
            2201,
            2401 -> invalidAccountState
            2400 -> invalidActivationCode
            2500 -> invalidLogin
            // This branch compares against the value of accountNotActivated_code, which is 2502,
            // so changing that property changes which code this line matches.
            accountNotActivated_code -> accountNotActivated
            21200 -> invalidAccountDeletionCode
            21500 -> noAccountForEmailAddress
            21501 -> passwordTokenAlreadyIssued
            else -> NetworkErrors.unknownException
        }
    }

    /**
     * Unlike the other properties, its message is a fixed literal and not a string resource, so it
     * does not change with the device language.
     */
    val rateLimitException: Exception
        get() {
            return Exception("Rate Limit Reached")
        }

    val invalidPhoneNumber: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.phoneNumberInvalid))
        }

    val phoneNumberAlreadyUsed: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.phoneNumberAlreadyUsed))
        }

    val invalidEmailAddress: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.email))
        }

    val emailAlreadyUsed: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.emailAlreadyUsed))
        }

    val weakPassword: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.weakPassword))
        }

    val invalidHashCode: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.hashCodeInvalid))
        }

    val invalidAccountId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.accountIdInvalid))
        }

    val invalidActivationCode: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.activationCodeInvalid))
        }

    val invalidAccountState: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.accountStateInvalid))
        }

    val invalidAccountDeletionCode: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.accountDeletionCodeInvalid))
        }

    val noAccountForEmailAddress: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.noAccountForEmailAddress))
        }

    val passwordTokenAlreadyIssued: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.passwordTokenAlreadyIssued))
        }

    val invalidLogin: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidUserLogin))
        }

    /**
     * Built once on first read and cached by lazy, so every caller shares the same instance, and
     * its text stays in the language that was active at that first read.
     */
    val accountNotActivated: Exception by lazy {
        Exception(SocialMomApplication.appContext.getString(R.string.accountNotActivated))
    }

    val accountNotActivated_code = 2502
}
