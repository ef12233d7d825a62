/*
 * Groups the app's fixed values in one singleton object: language display names mapped to codes, a
 * numeric threshold, activity request codes, enums for modes, tabs, upload states and deep-link
 * parts, paging sizes, and string keys for intent extras. Code elsewhere refers to these by name,
 * so changing a value here changes it for every user of that name.
 */
package mom.social.socialmom.Model.Common

object Constants {

    /**
     * Keys are display names and values are language codes; a HashMap does not keep insertion
     * order, so a list built from it may not show English first.
     */
    val availableLanguages = hashMapOf<String,String>(
        "English" to "en",
        "Français" to "fr"
    )

    fun getTrustedUserThreshold(): Int {
        return 300
    }

    enum class FlashMode constructor(){
        AUTO, ON, OFF
    }

    /**
     * The three codes are distinct, so one result handler can tell the requests apart by code.
     */
    object ACTIVITY_RESULT {
        val MOMFACE_APPEAL = 123
        val PICK_HOME_LOCATION_PLACES_REQUEST = 2
        val EDIT_PROFILE = 45
    }

    /**
     * Entry names match the codes in availableLanguages, so valueOf on a code from that map finds
     * an entry, e.g. valueOf("fr") gives fr.
     */
    enum class Language() {
        fr,
        en
    }

    enum class CreateContentType {
        GENERAL,
        EVENT,
        OFFER,
        PUBLICATION
    }

    enum class DefaultTab {
        FEED,
        FRIENDS,
        CHAT,
        EVENTS
    }

    enum class FriendsType {
        Suggested, Existing, Pending
    }

    enum class UploadState {
        Uploading,
        Success,
        Failure
    }

    /**
     * valueOf is case-sensitive, so a parsed path segment must match exactly: "momface" gives
     * momface, while "Momface" throws IllegalArgumentException.
     */
    enum class DeepLinkCategories {
         users, post, momface, notifications, content, chat, page, show, videos, guides
    }

    /**
     * Same exact-match rule as DeepLinkCategories, so "editProfile" matches but "editprofile" does
     * not.
     */
    enum class DeepLinkSubCategories {
        editProfile, editAccount, event, general, publication, offer, organization, product
    }

    /**
     * Counts of items to request per page for channels and for messages.
     */
    object Networking {
        val channelsPageSize = 50
        val messagesPageSize = 100
    }

    enum class ONBOARDING_SKIP_TYPE {
        NOT_ACTIVATED, LOGIN, SIGN_UP
    }

    enum class MOMFACE_RESULT{
        VERIFICATION_SUBMITTED, APPEAL_SUBMITTED
    }




    /**
     * Each value equals its entry's name, so value and name give the same extra key; renaming an
     * entry without its string would leave the value unchanged.
     */
    enum class INTENT_PARAM(val value: String) {
        URL("URL"),
        IS_TERMS("IS_TERMS"),
        ALLOW_BACK("ALLOW_BACK"),
        IS_VIDEO_MODE("IS_VIDEO_MODE"),
        VIDEO_FILE_NAMES("VIDEO_FILE_NAMES"),
            IMAGE_FILE_NAMES("IMAGE_FILE_NAMES"),
        ATTACHMENTS_TO_REMOVE("ATTACHMENTS_TO_REMOVE"),
        PRIVACY("PRIVACY"),
        POST_MODE("POST_MODE"),
        MESSAGE("MESSAGE"),
        GENERAL_FEEDBACK("GENERAL_FEEDBACK"),
        DEFAULT_TAB("DEFAULT_TAB"),
        EVENT_REQ_VALUES("EVENT_REQ_VALUES"),
        INDEX("INDEX"),
            VIDEO_URLS("VIDEO_URLS"),
        LONG_ENOUGH_TO_EDIT("LONG_ENOUGH_TO_EDIT"),
        CONVENTION_SHOW_ID("CONVENTION_SHOW_ID"),
        CONVENTION_ORGNANIZATION_ID("CONVENTION_ORGNANIZATION_ID"),
        CONVENTION_ORGNANIZATION_PRODUCT_ID("CONVENTION_ORGNANIZATION_PRODUCT_ID"),
        CAPTION_URLS("CAPTION_URLS"),
        PROGRESS("PROGRESS"),
        UPLOAD_STATE("UPLOAD_STATE"),
        USER_ID("USER_ID"),
        CONTENT_ID("CONTENT_ID"),
        CONTENT_TYPE("CONTENT_TYPE"),
        SUB_CONTENT_ID("SUB_CONTENT_ID"),
        SUPERMOM("SUPERMOM"),
        LOCATION("LOCATION"),
        DEEP_LINK("DEEP_LINK"),
        EMAIL_KEY("EMAIL_KEY"),
        PASSWORD_KEY("PASSWORD_KEY"),
        PHONE_NUMBER_KEY("PHONE_NUMBER_KEY"),
        PREVENT_BACK_KEY("PREVENT_BACK_KEY"),
        NOTIFICATION_KEY("NOTIFICATION_KEY"),
        NEW_ACCOUNT_KEY("NEW_ACCOUNT_KEY"),
        LOCATION_KEY("LOCATION_KEY"),
        EVENT_LOCATION_KEY("EVENT_LOCATION_KEY"),
        LOGIN_KEY("LOGIN_KEY"),
        FOCUS_COMMENTS_KEY("FOCUS_COMMENTS_KEY"),
            SHOW_CONTENT("SHOW_CONTENT"),
        CHANNEL_ID_KEY("CHANNEL_ID_KEY"),
        INTERLOCUTOR_ID_KEY("INTERLOCUTOR_ID_KEY"),
        CONVERSATION_SHOW_KEYBOARD_KEY("CONVERSATION_SHOW_KEYBOARD_KEY"),
        ADD_PARTICIPANTS_MODE_KEY("ADD_PARTICIPANTS_MODE_KEY");
    }
}
