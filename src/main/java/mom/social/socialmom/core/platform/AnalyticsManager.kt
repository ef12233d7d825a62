/*
 * Fans analytics out to Mixpanel, Firebase Analytics, AppsFlyer and Crashlytics from a single
 * injected object. identify and trackFirstTimeUser bind Mixpanel to the account in
 * UserPreferences. trackScreen records the screen the user is on in currentLocation, and
 * trackCustomEvent attaches that screen to each later event unless the caller names one. Call
 * trackScreen before events if they should carry a location, because events logged while
 * currentLocation is NOT_SET carry no LOCATION key.
 */
package mom.social.socialmom.core.platform

import android.app.Activity
import android.content.Context
import android.util.Log

import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

import dagger.Reusable

import javax.inject.Inject

import mom.social.socialmom.Utilities.CrashlyticsDiagnostics
import mom.social.socialmom.Utilities.Diagnostics
import mom.social.socialmom.core.UserPreferences

@Reusable
class AnalyticsManager @Inject constructor(
        private val context: Context,
        private val mixpanel: MixpanelAPI,
        private val firebase: FirebaseAnalytics,
        private val userPreferences: UserPreferences,
) {
    /**
     * The last screen passed to trackScreen. trackCustomEvent reads it as the fallback location;
     * NOT_SET means no screen has been recorded yet.
     */
    var currentLocation: LOCATION = LOCATION.NOT_SET

    /**
     * The enums are declared in the companion, so the class body can refer to LOCATION
     * unqualified.
     */
    companion object {
        /**
         * Nothing in this class reads these constants, because trackCustomEvent accepts any String
         * as an event name.
         */
        enum class EVENTS {
            ONB_REGISTER_FEMALE,
            ONB_REGISTER_MALE,

            ONB_SPLASH_CTA_TAPPED,

            ONB_SIGNUP_SUBMIT,
            ONB_SIGNUP_FAILED,
            ONB_SIGNUP_SUCCESS,

            ONB_LOGIN_TAPPED,
            ONB_LOGIN_SUBMIT,
            ONB_LOGIN_FAILED,
            ONB_LOGIN_SUCCESS,
            ONB_CREATE_ACCOUNT_COMPLETE,

            ONB_FORGOT_TAPPED,
            ONB_FORGOT_SUBMIT,
            ONB_FORGOT_FAILED,
            ONB_FORGOT_SUCCESS,

            ONB_TOS_TAPPED,
            ONB_CONTACT_TAPPED,

            ONB_PHONE_SUBMIT,
            ONB_PHONE_FAILED,
            ONB_PHONE_SUCCESS,

            ONB_CODE_SUBMIT,
            ONB_CODE_FAILED,
            ONB_CODE_SUCCESS,
            ONB_CODE_HELP_TAPPED,
            ONB_CODE_RESEND_TAPPED,

            ONB_USERNAME_SUBMIT,
            ONB_USERNAME_FAILED,
            ONB_USERNAME_SUCCESS,
            ONB_USERNAME_CANCEL,

            DAD_BLOCK_CLOSE,

            ONB_DETAILS_SUBMIT,
            ONB_DETAILS_FAILED,
            ONB_DETAILS_SUCCESS,

            ONB_FAMILY_SUBMIT,
            ONB_FAMILY_ADD_CHILD_TAPPED,
            ONB_FAMILY_REMOVE_CHILD_TAPPED,
            ONB_FAMILY_SAVE_CHILD_TAPPED,
            ONB_FAMILY_CHILD_PHOTO_ADDED,
            ONB_FAMILY_FAILED,
            ONB_FAMILY_SUCCESS,

            ONB_BACK_PRESSED,

            OPEN_VIDEO_FEED,
            PLAY_VIDEO,
            SHARE_VIDEO,

            FRIEND_ADD_TAPPED,
            FRIEND_ACCEPT_TAPPED,
            FRIEND_REJECT_TAPPED,
            FRIEND_CHAT_TAPPED,
            FRIEND_REMOVE_TAPPED,
            FRIEND_PROFILE_TAPPED,
            FRIEND_SEARCH,
            BLOCK_USER,

            NOTIFICATION_CENTER_TAPPED,
            FEED_FILTER_TAPPED,

            NAVIGATION_MENU_TAPPED,

            CHAT_NEW_CONVERSATION_TAPPED,
            CHAT_CREATE_CONVERSATION,
            CHAT_NEW_MEETUP_TAPPED,
            CHAT_MEETUP_REMIND_TAPPED,
            CHAT_CREATE_MEETUP,
            CHAT_PROFILE_TAPPED,
            CHAT_DM_TAPPED,
            CHAT_DM_SEND_MESSAGE,

            MAIN_APP_STARTED,

            POTENTIAL_CRASH,

            POST_MENU_TAPPED,
            POST_MENU_POST_TAPPED,
            POST_MENU_OFFER_TAPPED,
            POST_MENU_ARTICLE_TAPPED,
            POST_MENU_EVENT_TAPPED,

            NOTIFICATION_TAPPED,

            ACCOUNT_SETTINGS_LOGOUT,
            ACCOUNT_SETTINGS_GET_VERIFIED,
            ACCOUNT_SETTINGS_DELETE,
            ACCOUNT_SETTINGS_DELETE_CONFIRM,

            CONTENT_TAPPED,
            CONTENT_LIKE_TAPPED,
            CONTENT_LIKE_COUNT_TAPPED,
            CONTENT_COMMENTS_TAPPED,
            CONTENT_MENU_TAPPED,
            CONTENT_CHAT_TAPPED,
            CONTENT_ADD_FRIEND_TAPPED,
            CONTENT_PROFILE_TAPPED,

            EVENT_RSVP_TAPPED,
            EVENT_PARTICIPANTS_TAPPED,

            OFFER_CONTACT_TAPPED,

            COMMENT_LIKE_TAPPED,
            COMMENT_REPLY_TAPPED,
            COMMENT_MENU_TAPPED,
            COMMENT_COMMENT_SUBMIT,
            COMMENT_DELETE_TAPPED,
            COMMENT_MENTION_TAPPED,
            COMMENT_URL_TAPPED,
            COMMENT_REPORT_USER_TAPPED,
            COMMENT_PROFILE_TAPPED,

            MOMFACE_PICTURE_TAKEN,
            MOMFACE_INITIATED,
            MOMFACE_SUBMITTED,
            MOMFACE_VERIFIED,
            MOMFACE_REJECTED,

            VERIFY_BLOCK_SHOWN,
            VERIFY_BLOCK_DIALOG,

            CONVENTION_TAPPED,
            CONVENTION_EXHIBITS_TAPPED,
            CONVENTION_SEMINARS_TAPPED,
            CONVENTION_ORGANIZATION_TAPPED,
            CONVENTION_ORGANIZATION_VIEWED,
            CONVENTION_ORGANIZATION_CONTACT_TAPPED,
            CONVENTION_ORGANIZATION_CONTACT_COMMITTED,
            CONVENTION_PRODUCT_TAPPED,
            CONVENTION_PRODUCT_CTA_TAPPED,
            CONVENTION_ORGANIZATION_SOCIAL_TAPPED,

            REVIEW_DIALOG_SHOWN,
            REVIEW_DIALOG_CANCEL,
            REVIEW_DIALOG_SUBMIT,

            CREATE_CONTENT_CAMERA_TAPPED,
            CREATE_CONTENT_CAMCORDER_TAPPED,
            CREATE_CONTENT_LIBRARY_TAPPED,
            CREATE_CONTENT_CAMERA_CANCELED,
            CREATE_CONTENT_PRIVACY_TAPPED,
            CREATE_CONTENT_ATTACHMENT_VIDEO_CREATED,
            CREATE_CONTENT_ATTACHMENT_PHOTO_CREATED,
            CREATE_CONTENT_ATTACHMENT_LIBRARY_CREATED,
            CREATE_CONTENT_ATTACHMENT_DELETED,
            CREATE_CONTENT_EDIT_ATTACHMENT,
            CREATE_CONTENT_SAVE,
            CREATE_CONTENT_UPLOAD_STARTED,
            CREATE_CONTENT_UPLOAD_SUCCESS,
            CREATE_CONTENT_UPLOAD_FAILURE,
            CREATE_CONTENT_API_STARTED,
            CREATE_CONTENT_API_SUCCESS,
            CREATE_CONTENT_API_FAILURE,
            CREATE_CONTENT_CANCEL
        }

        /**
         * Nothing in this class reads these constants.
         */
        enum class SOCIAL_CHANNELS {
            web,
            facebook,
            instagram,
            etsy,
            linkedin,
            twitter

        }

        /**
         * Only the key "LOCATION" is written here, as a literal that equals
         * PROPERTIES.LOCATION.name. Other keys come from whatever map the caller passes.
         */
        enum class PROPERTIES {
            EDIT,
            NUMBER,
            MOMFACE_REQUIRED,
            EXISITNG,
            LOCATION,
            NOTIFICATION_TYPE,
            ID,
            PARENT_ID,
            CHANNEL,
            VISIBILITY,
            HAS_IMAGE,
            MENU,
            RSVP,
            FAILURE,
            PHONE,
            VALIDATION,
            API,
            POST_TYPE,
            MESSAGE,
            RATING,
            DID_REVIEW,
            FEEDBACK
        }

        /**
         * Screen identifiers. The constant name, not its ordinal, is what reaches Firebase,
         * Crashlytics and the event property map.
         */
        enum class LOCATION {
            NOT_SET,
            ONBOARDING,
            ONBOARDING_REQUEST_CODE,
            ACCOUNT_ACTIVIATION,
            ACCOUNT_DELETE,
            ACCOUNT_ACTIVIATION_SUPPORT,
            MAIN,
            FEED_SMART,
            FEED_GLOBAL,
            FEED_LOCAL,
            FEED_FRIEND,
            FEED_ARTICLES,
            FEED_MARKETPLACE,
            PROFILE,
            CONTENT_FULL_SCREEN,
            EVENTS_SUGGESTED,
            EVENTS_MINE,
            EVENTS_ATTENDING,
            EVENTS_HOSTING,
            EVENTS_VIRTUAL,
            NOTIFICATIONS,
            CHAT_CONVERSATIONS,
            CHAT_MEETUPS,
            CHAT_CREATE_MEETUP,
            CHAT_DM,
            CHAT_DM_ADD_PARTICIPANT,
            CHAT_DM_MENU,
            CONTACT_US,
            SETTINGS,
            SETTINGS_EDIT,
            SETTINGS_RESET_PASSWORD,
            SETTINGS_PREFERENCES,
            SETTINGS_ACCOUNT,
            SETTINGS_NOTIFICATIONS,
            SETTINGS_BLOCKED_USERS,
            VIDEO_FEED_SCREEN,
            VIDEO_PLAY_SCREEN,
            CONTENT_LIKERS,
            SUPER_MOM,
            CREATE_POST,
            CREATE_POST_GENERAL,
            CREATE_POST_EVENT,
            CREATE_POST_OFFER,
            CREATE_POST_ARTICLE,
            FRIENDS_SUGGESTED,
            FRIENDS_PENDING,
            FRIENDS_EXISTING,
            EVENT_PARTICIPANTS,
            VERIFICATION,
            CONVENTION
        }
    }

    /**
     * Calls alias before both identify calls, so the accountId is linked to the current Mixpanel
     * distinct id before events and the people profile switch to it.
     */
    fun trackFirstTimeUser(accountId: String) {
        mixpanel.alias(accountId, null)
        mixpanel.identify(accountId)
        mixpanel.people.identify(accountId)
    }


    /**
     * Reads the stored profile and settings at call time. Calling it again after they change
     * pushes the new values.
     */
    fun identify() {
        val profile = userPreferences.userProfile
        // Logs the distinct id before identify replaces it, so the two log lines show the old and
        // new identities side by side.
        Log.v("DEV_MIX", "distint: " + mixpanel.distinctId)
        Log.v("DEV_MIX", "account: " + profile.accountId)
        mixpanel.identify(profile.accountId)
        mixpanel.people.identify(profile.accountId
        )

        // Each people.set overwrites that property on the Mixpanel profile. Null sources such as a
        // missing defaultFeedMode are passed through as null rather than skipped.
        mixpanel.people.set("First Name", profile.firstName)
        mixpanel.people.set("accountId", profile.accountId)
        mixpanel.people.set("feed_tabs",
                              userPreferences.override_shouldUseSingleFeed)
        mixpanel.people.set("default_feed",
                              userPreferences.userSettings.defaultFeedMode?.name)
        mixpanel.people.set("force_smart_off",
                              userPreferences.override_smart_feed_disabled)
        mixpanel.people.set("Email Address", profile.email)
        mixpanel.people.set("Birthday", profile.birthday)
        mixpanel.people.set("Gender", profile.gender)
        mixpanel.people.set("username", profile.username)

        // A null children list sends null rather than 0, so "no data" stays distinguishable from
        // "no children".
        mixpanel.people.set("Child Count", profile.children?.size)

        // The Crashlytics "username" key holds the first and last name joined by " _ ". For
        // example, first "A" and last "B" give "A _ B".
        CrashlyticsDiagnostics.logKey("userId", profile.accountId)
        CrashlyticsDiagnostics.logKey("username", profile.firstName + " _ " + profile.lastName)
    }

    /**
     * The caller's map is mutated in place: a LOCATION entry is added to it. Reusing one map
     * across calls carries that key forward. An explicit location of NOT_SET is still attached,
     * while a currentLocation of NOT_SET is not. Example: with currentLocation FEED_LOCAL and no
     * location argument, the map gains "LOCATION"="FEED_LOCAL".
     */
    fun trackCustomEvent(eventName: String,
                         additionalProperties: HashMap<String, in String> = hashMapOf(),
                         location: LOCATION? = null) {

        // Writes a breadcrumb to the app's own diagnostics before any provider is called.
        Diagnostics.sharedInstance.logMessage("Track events " + eventName)

        // an explicit location takes precedence over the current screen
        if (location != null) additionalProperties["LOCATION"] = location.name
        else if (currentLocation != LOCATION.NOT_SET) additionalProperties["LOCATION"] = currentLocation.name

        // Firebase receives only the event name with null parameters, so the location and other
        // properties never reach Firebase.
        firebase?.logEvent(eventName, null)
        // The `in String` map type lets callers pass maps with wider value types such as Any. The
        // unchecked cast hands that same map to Mixpanel.
        mixpanel?.trackMap(eventName, additionalProperties as Map<String, Any>)

        CrashlyticsDiagnostics.logMessage("EVENT $eventName")

        // AppsFlyer receives the same map as Mixpanel, including the added LOCATION entry.
        trackAppFlyer(eventName, additionalProperties)
    }

    /**
     * Convenience overload with no extra properties. A fresh map is created per call, so the
     * LOCATION entry never leaks between events.
     */
    fun trackCustomEvent(eventName: String, location: LOCATION? = null) {
        trackCustomEvent(eventName, hashMapOf(), location)
    }

    /**
     * Repeating the current location returns before anything is logged. For example, FEED_LOCAL
     * then FEED_LOCAL records nothing the second time, while FEED_LOCAL then PROFILE updates the
     * state and logs. A null activity still updates currentLocation and Crashlytics and skips only
     * Firebase.
     */
    fun trackScreen(activity: Activity?, location: LOCATION) {

        if (currentLocation == location)
            return

        // Updated before the Firebase call, so later events pick up the new screen even when no
        // activity was supplied.
        currentLocation = location

        // Firebase's setCurrentScreen needs an Activity, so it is called only when one is given.
        activity?.let {
            firebase?.setCurrentScreen(activity, location.name, null)
        }

        // Logs a Crashlytics breadcrumb so crash reports show the screen sequence alongside the
        // EVENT lines.
        CrashlyticsDiagnostics.logMessage("SCREEN ${location.name}")
    }

    /**
     * Uses the AppsFlyer singleton with the injected context. Direct callers may pass null
     * properties to log only the name.
     */
    fun trackAppFlyer(eventName: String, extraProperties: Map<String, *>? = null) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, extraProperties)
    }
}
