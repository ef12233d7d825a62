/*
 * Holds the account fields, which Moshi reads under the JSON name "email" for the address, plus
 * static checks for email and password input.
 */
package mom.social.socialmom.Model.Session

import com.squareup.moshi.Json

import kotlin.text.Regex

class UserAccount(val accountId: String, @field:Json(name = "email") var emailAddress: String, var phoneNumber: String? = null, var emailConfirmed: Boolean? = null) {

    companion object {
        fun validateEmailFormat(emailAddress: String?): Boolean {
            if (emailAddress == null) {
                return false
            }
            val emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"
            return Regex(emailPattern).matches(emailAddress)
        }

        fun validatePasswordStrength(password: String?): Boolean {
            // Six characters is the minimum; a null password returns false.
            return password != null && password.length >= 6
        }
    }
}
