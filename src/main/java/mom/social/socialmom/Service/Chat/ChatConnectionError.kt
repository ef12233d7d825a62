/*
 * Builds a new Exception on each read, with the localized not-connected message from the app's
 * string resources.
 */
package mom.social.socialmom.Service.Chat

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object ChatConnectionError {
    val notConnected: java.lang.Exception get() = java.lang.Exception(SocialMomApplication.appContext.getString(R.string.chatNotConnectedError))
}
