/*
 * Keeps the signed-in user's session data, profile, settings and assorted flags in one private
 * SharedPreferences file, and reads upload limits, storage access values and review-prompt
 * thresholds from Firebase Remote Config. Most properties are getter/setter pairs over a single
 * key, and every write goes through an editor finished with apply(). Profiles and settings are
 * split into many keys on save and rebuilt on every read, with nested objects and lists stored as
 * Moshi JSON text. The review-prompt decision combines a stored timestamp, a stored submitted
 * flag, the rebuilt profile and remote thresholds. clear() wipes the file but carries six values
 * across the wipe.
 */
package mom.social.socialmom.core

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

import javax.inject.Inject
import javax.inject.Singleton

import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Profile.AccountType
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.Settings.FeedModes
import mom.social.socialmom.Model.Profile.Settings.NotificationSettings
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.R
import mom.social.socialmom.core.data.account.ProfileVerificationStatus

import org.joda.time.DateTime

/**
 * Nothing is cached in fields except the preferences handle. Each property goes back to the file
 * or to Remote Config on every access, so a value written through a setter or a save method is
 * seen by the next read on this instance.
 */
@Singleton
class UserPreferencesImpl @Inject constructor(private val context: Context, private val moshi: Moshi) :
    UserPreferences {
    /**
     * Assigned once in init and never reset by the shown code. Most accessors use ?. with a
     * default and fall back to it when this is null. adminMode, pendingFriends, readUserProfile,
     * readUserSetings, saveSmartFeedSettings and clear dereference it with !! instead.
     */
    var userSettingsReader: SharedPreferences? = null

    init {
        // The field is still null at this point, so this branch runs once for each instance.
        if (userSettingsReader == null) {
            userSettingsReader = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE)
            // Starts a fetch-and-activate without waiting for it to finish. Remote Config reads
            // below return whatever values are active at the moment of the call. Until activation,
            // a missing key gives the library's static default: 0 for numbers and an empty string
            // for text.
            Firebase.remoteConfig.fetchAndActivate()
        }
    }

    /**
     * Read on every access, so a newly activated value takes effect without recreating this
     * object. The Long is truncated to Int.
     */
    override val maxPostAttachments: Int get() {
        return Firebase.remoteConfig.getLong(config_max_post_attachment).toInt()
    }

    /**
     * Builds a new holder from five Remote Config strings on each access. The arguments are the
     * access key, secret key, bucket, video path and endpoint. A key that is not configured comes
     * back as an empty string, not null.
     */
    override val s3AccessInfo: S3AccessInfo get() {
        val s3AccessKey = Firebase.remoteConfig.getString(config_s3_access_key)
        val s3SecretKey = Firebase.remoteConfig.getString(config_s3_secret_key)
        val s3UploadBucket = Firebase.remoteConfig.getString(config_s3_upload_bucket)
        val s3VideoUploadPath = Firebase.remoteConfig.getString(config_s3_video_path)

        return S3AccessInfo(
            s3AccessKey,
            s3SecretKey,
            s3UploadBucket,
            s3VideoUploadPath,
            Firebase.remoteConfig.getString(config_s3_endpoint)
        )
    }

    /**
     * Moves the stored last-prompt time into the future by review_delay_days. shouldPromptReview
     * requires that time to be older than now minus review_prompt_account_age_eligible days, so
     * the next prompt waits for both periods. Example: a delay of 30 and an eligibility window of
     * 7 means no prompt for 37 days.
     */
    override fun didPromptReview() {
        val config_delay_prompt = Firebase.remoteConfig.getLong(config_review_delay_days)
        lastSeenPromptForReview = DateTime.now().plusDays(config_delay_prompt.toInt())
    }

    /**
     * Once set, shouldPromptReview returns false until clear() wipes the file.
     */
    override fun didSubmitReview() {
        hasSubmittedReview = true
    }

    /**
     * Male profiles and users who already submitted a review never qualify. Otherwise the
     * last-prompt time must be older than the eligibility window, and then either the like count
     * has reached review_prompt_likes or that same time is older than review_prompt_account_age
     * days. Reading userProfile here rebuilds the whole profile from preferences.
     */
    override fun shouldPromptReview(): Boolean {
        if (hasSubmittedReview
            || userProfile.gender == Gender.male
        ) {
            return false
        }
        val config_like = Firebase.remoteConfig.getLong(config_review_prompt_likes)
        val config_age = Firebase.remoteConfig.getLong(config_review_prompt_account_age)
        val config_recently_prompted = Firebase.remoteConfig.getLong(config_review_prompt_account_age_eligible)
        // The first read ever stamps the current time. From then on, a new install cannot qualify
        // until at least the eligibility window has passed.
        val lastSeen = lastSeenPromptForReview

        // Example: eligible=7, likes=50, age=14. Last seen 10 days ago with 20 likes: 10 > 7
        // passes, 20 < 50 fails, and 10 < 14 also fails, so the result is false. At 15 days the
        // age branch makes it true. If all three settings read as 0, any earlier stamp qualifies
        // at once.
        if (lastSeen.isBefore(DateTime.now().minusDays(config_recently_prompted.toInt()))
            && (config_like <= userProfile.likeCount
                || lastSeen.isBefore(DateTime.now().minusDays(config_age.toInt())))
        ) {
            return true
        }
        return false
    }

    /**
     * Defaults to false when absent. saveUserExtra also writes this key in bulk.
     */
    override var needs_terms_acceptance: Boolean get() {
        return userSettingsReader?.getBoolean(NEEDS_TERMS, false) ?: false
    }

    set(accept) {
        userSettingsReader?.edit()
            ?.putBoolean(NEEDS_TERMS, accept)
            ?.apply()
    }

    /**
     * Returns null until set. Passing null to putString removes the key, so writing null brings
     * the getter back to null. The privacy text and the French pair below work the same way under
     * their own keys.
     */
    override var terms_string_en: String? get() {
        return userSettingsReader?.getString(TERMS_STRING_EN, null)
    }

    set(terms) {
        userSettingsReader?.edit()
            ?.putString(TERMS_STRING_EN, terms)
            ?.apply()
    }

    override var privacy_string_en: String? get() {
        return userSettingsReader?.getString(PRIVACY_STRING_EN, null)
    }

    set(privacy) {
        userSettingsReader?.edit()
            ?.putString(PRIVACY_STRING_EN, privacy)
            ?.apply()
    }

    override var terms_string_fr: String? get() {
        return userSettingsReader?.getString(TERMS_STRING_FR, null)
    }

    set(terms) {
        userSettingsReader?.edit()
            ?.putString(TERMS_STRING_FR, terms)
            ?.apply()
    }

    override var privacy_string_fr: String? get() {
        return userSettingsReader?.getString(PRIVACY_STRING_FR, null)
    }

    set(privacy) {
        userSettingsReader?.edit()
            ?.putString(PRIVACY_STRING_FR, privacy)
            ?.apply()
    }

    /**
     * Stored under a literal key, not a companion constant, and not kept by clear().
     */
    override var af_deepLink: String? get() {
        return userSettingsReader?.getString("af_deepLink", null)
    }

    set(deepLink) {
        userSettingsReader?.edit()
            ?.putString("af_deepLink", deepLink)
            ?.apply()
    }

    /**
     * Never null while the preferences handle exists, because an unset key reads as 0. Assigning
     * null is ignored rather than removing the key, so once stored the value can only be replaced
     * or wiped by clear().
     */
    override var completeProfileElligibleDate: Long? get() {
        return userSettingsReader?.getLong(COMPLETE_PROFILE_ELLIGIBLE, 0)
    }

    set(value) {
        if (value != null) {
            userSettingsReader?.edit()
                ?.putLong(COMPLETE_PROFILE_ELLIGIBLE, value)
                ?.apply()
        }
    }

    /**
     * This and the other two onboarding values survive clear(), which reads them before the wipe
     * and writes them back afterwards.
     */
    override var onb_temp_phone: String? get() {
        return userSettingsReader?.getString("onb_temp_phone", null)
    }

    set(value) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_phone", value)
            ?.apply()
    }

    override var onb_temp_pass: String? get() {
        return userSettingsReader?.getString("onb_temp_pass", null)
    }

    set(value) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_pass", value)
            ?.apply()
    }

    override var onb_temp_email: String? get() {
        return userSettingsReader?.getString("onb_temp_email", null)
    }

    set(value) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_email", value)
            ?.apply()
    }

    /**
     * Wiped by clear(), unlike the API URLs.
     */
    override var firebaseToken: String? get() {
        return userSettingsReader?.getString(FIREBASE_TOKEN, null)
    }

    set(token) {
        userSettingsReader?.edit()
            ?.putString(FIREBASE_TOKEN, token)
            ?.apply()
    }

    /**
     * An unset or empty stored value falls back to the bundled string resource, so writing an
     * empty string reverts to the default.
     */
    override var restApiUrl: String get() {
        return userSettingsReader?.getString(REST_API_URL, "")
            .takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.social_mom_api_url)
    }

    set(url) {
        userSettingsReader?.edit()
            ?.putString(REST_API_URL, url)
            ?.apply()
    }

    /**
     * Same fallback rule as restApiUrl, using the chat URL resource instead.
     */
    override var chatApiUrl: String get() {
        return userSettingsReader?.getString(CHAT_API_URL, "")
            .takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.social_mom_chat_url)
    }

    set(url) {
        userSettingsReader?.edit()
            ?.putString(CHAT_API_URL, url)
            ?.apply()
    }

    /**
     * Kept separate from the private hasSubmittedReview flag, which is what shouldPromptReview
     * checks.
     */
    override var has_asked_for_review: Boolean get() {
        return userSettingsReader?.getBoolean(ASKED_REVIEW, false) ?: false
    }

    set(hasAsked) {
        userSettingsReader?.edit()
            ?.putBoolean(ASKED_REVIEW, hasAsked)
            ?.apply()
    }

    override var elligible_for_review: Boolean get() {
        return userSettingsReader?.getBoolean(ELLIGIBLE_REVIEW, false) ?: false
    }

    set(review) {
        userSettingsReader?.edit()
            ?.putBoolean(ELLIGIBLE_REVIEW, review)
            ?.apply()
    }

    override var hasSeenUsernamePrompt: Boolean get() {
        return userSettingsReader?.getBoolean(HAS_SEEN_USERNAME_PROMPT, false) ?: false
    }

    set(seen) {
        userSettingsReader?.edit()
            ?.putBoolean(HAS_SEEN_USERNAME_PROMPT, seen)
            ?.apply()
    }

    /**
     * Requires the preferences handle to be non-null. clear() preserves this value across the
     * wipe.
     */
    override var adminMode: Boolean get() {
        return userSettingsReader?.getBoolean(ADMIN_MODE, false)!!
    }

    set(read) {
        userSettingsReader?.edit()
            ?.putBoolean(ADMIN_MODE, read)
            ?.apply()
    }

    /**
     * True only when the Mixpanel tweak (default true) is on and the user has not set
     * override_smart_feed_disabled. The tweak is read again on each access.
     */
    override val should_use_smart_Feed: Boolean get() {
        return MixpanelAPI.booleanTweak("SHOULDUSESMARTFEED", true).get() && !override_smart_feed_disabled
    }

    override var override_smart_feed_disabled: Boolean get() {
        return userSettingsReader?.getBoolean(SMART_FEED_DISABLED, false) ?: false
    }

    set(override) {
        userSettingsReader?.edit()
            ?.putBoolean(SMART_FEED_DISABLED, override)
            ?.apply()
    }

    override var override_shouldUseSingleFeed: Boolean get() {
        return userSettingsReader?.getBoolean(USE_SINGLE_FEED, false) ?: false
    }

    set(override) {
        userSettingsReader?.edit()
            ?.putBoolean(USE_SINGLE_FEED, override)
            ?.apply()
    }

    override var pendingVerificationCount: Int get() {
        return userSettingsReader?.getInt(PENDING_VERIFICATION_COUNT, 0) ?: 0
    }

    set(count) {
        userSettingsReader?.edit()
            ?.putInt(PENDING_VERIFICATION_COUNT, count)
            ?.apply()
    }

    /**
     * saveUserExtra also overwrites this key together with the other counters and flags.
     */
    override var notificationCount: Int get() {
        return userSettingsReader?.getInt(NOTIFICATION_COUNT, 0) ?: 0
    }

    set(count) {
        userSettingsReader?.edit()
            ?.putInt(NOTIFICATION_COUNT, count)
            ?.apply()
    }

    override var profileConfigured: Boolean get() {
        return userSettingsReader?.getBoolean(PROFILE_CONFIGURED, false) ?: false
    }

    set(configured) {
        userSettingsReader?.edit()
            ?.putBoolean(PROFILE_CONFIGURED, configured)
            ?.apply()
    }

    override var emailConfirmed: Boolean get() {
        return userSettingsReader?.getBoolean(EMAIL_CONFIRMED, false) ?: false
    }

    set(configured) {
        userSettingsReader?.edit()
            ?.putBoolean(EMAIL_CONFIRMED, configured)
            ?.apply()
    }

    override var userEmail: String? get() {
        return userSettingsReader?.getString(USER_EMAIL, null)
    }

    set(value) {
        userSettingsReader?.edit()
            ?.putString(USER_EMAIL, value)
            ?.apply()
    }

    override var userPhone: String? get() {
        return userSettingsReader?.getString(USER_PHONE, null)
    }

    set(value) {
        userSettingsReader?.edit()
            ?.putString(USER_PHONE, value)
            ?.apply()
    }

    /**
     * Defaults to an empty string rather than null when absent. saveUserProfile and
     * readUserProfile use the same key.
     */
    override var accountId: String? get() {
        return userSettingsReader?.getString(ACCOUNT_ID, "")
    }

    set(accountId) {
        userSettingsReader?.edit()
            ?.putString(ACCOUNT_ID, accountId)
            ?.apply()
    }

    /**
     * Private: only didSubmitReview sets it, and only shouldPromptReview reads it.
     */
    private var hasSubmittedReview: Boolean
        get() = userSettingsReader?.getBoolean("hasSubmittedReview", false) ?: false
        set(hasSubmitted) {
            userSettingsReader?.edit()
                ?.putBoolean("hasSubmittedReview", hasSubmitted)
                ?.apply()
        }

    /**
     * Reading has a side effect. When the key is absent (read as 0), the current time is written
     * first, so the earliest read becomes the baseline for the review windows.
     */
    private var lastSeenPromptForReview: DateTime
        get() {
            val defaultDate = userSettingsReader?.getLong(LAST_PROMPT_FOR_REVIEW,0)
            if (defaultDate == 0L) {
                userSettingsReader?.edit()
                    ?.putLong(LAST_PROMPT_FOR_REVIEW, DateTime.now().millis)
                    ?.apply()
            }
            // Read again after the write. apply() updates the in-memory map at once, so this sees
            // the stamp just written.
            val date = userSettingsReader?.getLong(LAST_PROMPT_FOR_REVIEW,0)
            // a null instant means the current time
            return DateTime(date)
        }
        set(reviewDate) {
            userSettingsReader?.edit()
                ?.putLong(LAST_PROMPT_FOR_REVIEW, reviewDate.millis)
                ?.apply()
        }

    /**
     * An unset key reads as 0, and assigning null stores 0, so null and unset both come back as 0.
     */
    override var tokenExpiration: Long? get() {
        return userSettingsReader?.getLong(TOKEN_EXPIRATION, 0L)
    }

    set(expiration) {
        userSettingsReader?.edit()
            ?.putLong(TOKEN_EXPIRATION, expiration ?: 0L)
            ?.apply()
    }

    /**
     * Defaults to an empty string when unset. clear() removes it, as it does accessToken.
     */
    override var refreshToken: String? get() {
        return userSettingsReader?.getString(REFRESH_TOKEN, "")
    }

    set(authToken) {
        userSettingsReader?.edit()
            ?.putString(REFRESH_TOKEN, authToken)
            ?.apply()
    }

    override var accessToken: String? get() {
        return userSettingsReader?.getString(AUTH_TOKEN, "")
    }

    set(authToken) {
        userSettingsReader?.edit()
            ?.putString(AUTH_TOKEN, authToken)
            ?.apply()
    }

    /**
     * Requires the preferences handle to be non-null. saveUserExtra also writes this key.
     */
    override var pendingFriends: Int get() {
        return userSettingsReader?.getInt(PENDING_FRIENDS, 0)!!
    }

    set(pendingFriends) {
        userSettingsReader?.edit()
            ?.putInt(PENDING_FRIENDS, pendingFriends)
            ?.apply()
    }

    override var hasAutoGeneratedUsername: Boolean get() {
        return userSettingsReader?.getBoolean(AUTOGEN_USERNAME, false) ?: false
    }

    set(generated) {
        userSettingsReader?.edit()
            ?.putBoolean(AUTOGEN_USERNAME, generated)
            ?.apply()
    }

    override var hasVirtualEvents: Boolean get() {
        return userSettingsReader?.getBoolean(VIRTUAL_EVENTS, false) ?: false
    }

    set(hasEvents) {
        userSettingsReader?.edit()
            ?.putBoolean(VIRTUAL_EVENTS, hasEvents)
            ?.apply()
    }

    /**
     * Stored by enum name and read back with valueOf, which throws IllegalArgumentException if the
     * text matches no constant. The String given to saveUserExtra for this key must therefore be
     * an exact ProfileVerificationStatus name.
     */
    override var profileVerification: ProfileVerificationStatus get() {
        return ProfileVerificationStatus.valueOf(
            userSettingsReader?.getString(
                PROFILE_VERIFICATION,
                ProfileVerificationStatus.valid.name
            ) ?: ProfileVerificationStatus.valid.name
        )
    }

    set(status) {
        userSettingsReader?.edit()
            ?.putString(PROFILE_VERIFICATION, status.name)
            ?.apply()
    }

    override var profileVerificationRequired: Boolean get() {
        return userSettingsReader?.getBoolean(PROFILE_VERIFICATION_REQUIRED, false) ?: false
    }

    set(isBlocked) {
        userSettingsReader?.edit()
            ?.putBoolean(PROFILE_VERIFICATION_REQUIRED, isBlocked)
            ?.apply()
    }

    /**
     * Rebuilt from preferences on every access. Changes made to the returned object stay in memory
     * unless it is passed to saveUserProfile.
     */
    override val userProfile: UserProfile
        get() = readUserProfile()

    override val userSettings: UserSettings
        get() = readUserSetings()

    /**
     * Reassembles settings from the keys that saveUserSettings writes.
     */
    private fun readUserSetings(): UserSettings {
        val notificationSettingsAdapter = moshi.adapter<NotificationSettings>(NotificationSettings::class.java)
        val languageRaw = userSettingsReader?.getString(LANGUAGES, null) ?: ""
        // Splits the comma-joined text: "en,fr" gives [en, fr]. An absent key gives a list with
        // one empty string, not an empty list, because splitting "" yields [""].
        val contentLanguages = languageRaw.split(',')
        val notificationsJson = userSettingsReader?.getString(NOTIFICATIONS, "")
        // Missing or empty JSON gives null notification settings without trying to parse.
        val notifications = if (notificationsJson.isNullOrEmpty()) null else notificationSettingsAdapter.nullSafe().fromJson(notificationsJson)
        // saveUserSettings writing a null mode removes the key, so it reads back as global.
        val feedMode = FeedModes.valueOf(
            userSettingsReader?.getString(DEFAULT_FEED, FeedModes.global.name) ?: ""
        )
        val blackListedWords = userSettingsReader?.getString(BLACKLIST_WORDS, null)
        // An empty stored string reads back as null. Because saveUserSettings stores an empty or
        // null list as "", either one comes back as null.
        val wordsList = if (blackListedWords.isNullOrEmpty()) null else blackListedWords.split(',')
        // Reads 0 when never saved, while saveUserSettings stores 100 for a null radius.
        val feedRadius = userSettingsReader?.getInt(FEED_RADIUS, 0) ?: 0
        // Requires the preferences handle to be non-null. A null unit saved earlier removed the
        // key, so it reads back as metric.
        val distance = UnitEnum.valueOf(userSettingsReader?.getString(DISTANCE_UNIT, UnitEnum.metric.name)!!)

        return UserSettings(contentLanguages, wordsList, feedMode, feedRadius, distance, notifications)
    }

    /**
     * Reverses saveUserProfile field by field. Enum values are rebuilt with valueOf, and nested
     * objects and lists are decoded from JSON.
     */
    private fun readUserProfile(): UserProfile {
        val locationAdapter = moshi.adapter(
            Location::class.java
        )

        val timestamp = userSettingsReader?.getLong(BIRTHDAY, 0L)
        // 0 means no birthday, which is what saveUserProfile writes for a null one.
        val birthday = if (timestamp == null || timestamp != 0L) DateTime(timestamp) else null
        val locationJson = userSettingsReader?.getString(LOCATION, "")
        // Empty or missing location text skips parsing and gives null.
        val location = if (!locationJson.isNullOrEmpty()) locationAdapter.fromJson(locationJson) else null
        val status =
            userSettingsReader?.getString(STATUS, "") ?: ""
        var relationshipStatus: RelationshipStatus? = null
        // Empty means nothing stored. saveUserProfile writes null for a missing status, which
        // removes the key, so it reads back as empty and leaves the status null.
        if (status.isNotEmpty()) {
            relationshipStatus = RelationshipStatus.valueOf(status)
        }
        val gender = userSettingsReader?.getString(GENDER, null)
        // From here on, the handle is required to be non-null.
        val prefs = userSettingsReader!!
        // Arguments must follow the UserProfile constructor order. Account type falls back to
        // regular when the key was removed. trustedUser defaults to true when the key is absent,
        // whereas saveUserProfile stores false for a null value.
        return UserProfile(
            prefs.getString(ACCOUNT_ID, "")!!,
            AccountType.valueOf(prefs.getString(ACCOUNT_TYPE, AccountType.regular.name)!!),
            prefs.getString(FIRST_NAME, "")!!,
            prefs.getString(LAST_NAME, ""),
            prefs.getString(PROFILE_URL, null),
            prefs.getString(BANNER_URL, null),
            getBadges(prefs.getString(BADGES, "")?: ""),
            prefs.getString(DESCRIPTION, "")!!,
            if (gender != null) Gender.valueOf(gender) else null,
            birthday,
            location,
            prefs.getString(REGION, "")!!,
            prefs.getInt(LIKE_COUNT, 0),
            prefs.getBoolean(TRUSTED, true),
            relationshipStatus,
            null,
            getChildren(prefs.getString(CHILDREN, "") ?: "").toMutableList(),
            prefs.getString(USERNAME, null)
        )
    }

    /**
     * Empty text gives a new empty list. Otherwise a List<ChildProfile> adapter is built from a
     * parameterized type on each call, and the parsed result is dereferenced with !!.
     */
    private fun getChildren(childrenString: String): List<ChildProfile> {
        if (childrenString.isEmpty()) return ArrayList()
        val type = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            ChildProfile::class.java))
        val childAdapter = moshi.adapter<List<ChildProfile>>(type)
        return childAdapter.fromJson(childrenString)!!
    }

    /**
     * Same approach as getChildren, for the badge list.
     */
    private fun getBadges(badgesString: String): List<Badge> {
        if (badgesString.isEmpty()) return ArrayList()
        val type = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            Badge::class.java))
        val badgeAdapter = moshi.adapter<List<Badge>>(type)
        return badgeAdapter.fromJson(badgesString)!!
    }

    /**
     * The thirteen numbers are written only when override_smart_params is true. When it is false,
     * only the flag is cleared and earlier stored multipliers stay in the file. All puts share one
     * editor and a single apply(), so the flag and the numbers land together.
     */
    override fun saveSmartFeedSettings(
        override_smart_params: Boolean,
        like_count_multiple_override: Float,
        comment_count_multiple_override: Float,
        distance_score_multiple_override: Float,
        time_cliff_hours_override: Float,
        time_decay_override: Float,
        new_weight_override: Float,
        new_decay_override: Float,
        activity_inverse_dampener: Float,
        friend_score_multiple: Float,
        activity_ramp_up: Float,
        activity_kick_in: Float,
        activity_ramp_initial: Float
    ) {
        val prefs = userSettingsReader!!.edit()
        if (override_smart_params) {
            prefs.putFloat("like_count_multiple",like_count_multiple_override)
            prefs.putFloat("comment_count_multiple",comment_count_multiple_override)
            prefs.putFloat("distance_score_multiple",distance_score_multiple_override)
            prefs.putFloat("time_cliff_hours",time_cliff_hours_override)
            prefs.putFloat("time_decay",time_decay_override)
            prefs.putFloat("new_weight",new_weight_override)
            prefs.putFloat("new_decay",new_decay_override)
            prefs.putFloat("activity_inverse_dampener",activity_inverse_dampener)
            prefs.putFloat("friend_score_multiple",friend_score_multiple)
            prefs.putFloat("activity_ramp_up",activity_ramp_up)
            prefs.putFloat("activity_kick_in",activity_kick_in)
            prefs.putFloat("activity_ramp_initial",activity_ramp_initial)
        }
        prefs.putBoolean(OVERRIDE_SMART, override_smart_params)
        prefs.apply()
    }

    /**
     * Returns without writing if the handle is null. Any nullable text field that is null removes
     * its key, and readUserProfile then falls back to that key's default.
     */
    override fun saveUserProfile(userProfile: UserProfile) {
        val locationAdapter = moshi.adapter(Location::class.java)
        val childrenType = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            ChildProfile::class.java))
        val badgesType = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            Badge::class.java))
        val childrenAdapter = moshi.adapter<List<ChildProfile>>(childrenType)
        val badgesAdapter = moshi.adapter<List<Badge>>(badgesType)
        val prefs = userSettingsReader?.edit() ?: return
        prefs.putString(ACCOUNT_ID, userProfile.accountId)
        // A null account type removes the key, and readUserProfile then reads it as regular.
        prefs.putString(ACCOUNT_TYPE, userProfile.accountType?.name)
        prefs.putString(FIRST_NAME, userProfile.firstName)
        prefs.putString(LAST_NAME, userProfile.lastName)
        prefs.putString(PROFILE_URL, userProfile.profilePictureURL)
        prefs.putString(BANNER_URL, userProfile.bannerPictureURL)
        prefs.putString(DESCRIPTION, userProfile.description)
        prefs.putString(GENDER, if (userProfile.gender != null) userProfile.gender!!.name else null)
        // 0 is reserved to mean no birthday, so a real birthday at exactly epoch millisecond 0
        // would read back as none.
        prefs.putLong(BIRTHDAY, if (userProfile.birthday != null) userProfile.birthday!!.millis else 0L)
        prefs.putString(REGION, userProfile.regionName)
        prefs.putInt(LIKE_COUNT, userProfile.likeCount)
        // A null trustedUser is stored as false, not left absent.
        prefs.putBoolean(TRUSTED, if (userProfile.trustedUser == null) false else userProfile.trustedUser!!)
        prefs.putString(STATUS, if (userProfile.relationshipStatus != null) userProfile.relationshipStatus!!.name else null)
        // Nested values are stored as JSON text and decoded by readUserProfile with matching
        // adapters.
        prefs.putString(LOCATION, locationAdapter.toJson(userProfile.location))
        prefs.putString(CHILDREN, childrenAdapter.toJson(userProfile.children))
        prefs.putString(BADGES, badgesAdapter.toJson(userProfile.userBadges))
        prefs.putString(USERNAME, userProfile.username)
        prefs.apply()
    }

    /**
     * Returns without writing if the handle is null. All six keys go into one editor and are
     * applied together.
     */
    override fun saveUserSettings(userSettings: UserSettings) {
        val notificationSettingsAdapter = moshi.adapter<NotificationSettings>(NotificationSettings::class.java)
        val prefs = userSettingsReader?.edit() ?: return
        // A null language list is stored as "en". Lists are joined with commas, so an entry that
        // contains a comma would split into two on read.
        prefs.putString(LANGUAGES, TextUtils.join(",", userSettings.contentLanguages ?: listOf("en")))
        prefs.putString(BLACKLIST_WORDS, TextUtils.join(",", userSettings.blacklistedWords ?: ArrayList<String>()))
        prefs.putString(DEFAULT_FEED, userSettings.defaultFeedMode?.name)
        // A null radius is stored as 100.
        prefs.putInt(FEED_RADIUS, userSettings.defaultFeedRadius ?: 100)
        prefs.putString(DISTANCE_UNIT, userSettings.distanceUnit?.name)
        prefs.putString(NOTIFICATIONS, notificationSettingsAdapter.toJson(userSettings.notificationSettings))
        prefs.apply()
    }

    /**
     * Writes counters and flags in one editor, overwriting the same keys that the individual
     * setters use. profileVerification must be a ProfileVerificationStatus constant name, or the
     * getter's valueOf will throw.
     */
    override fun saveUserExtra(
        notificationCount: Int,
        profileConfigured: Boolean,
        pendingFriends: Int,
        profileVerification: String,
        hasAutogeneratedUsername: Boolean,
        needsTermsAcceptance: Boolean,
    ) {
        val prefs = userSettingsReader?.edit() ?: return
        prefs.putBoolean(PROFILE_CONFIGURED, profileConfigured)
        prefs.putBoolean(NEEDS_TERMS, needsTermsAcceptance)
        prefs.putInt(NOTIFICATION_COUNT, notificationCount)
        prefs.putInt(PENDING_FRIENDS, pendingFriends)
        prefs.putString(PROFILE_VERIFICATION, profileVerification)
        prefs.putBoolean(AUTOGEN_USERNAME, hasAutogeneratedUsername)
        prefs.apply()
    }

    /**
     * Snapshots six values, wipes the whole file, then writes them back. restApiUrl and chatApiUrl
     * are read through their getters, so if they were unset, the resource defaults are now stored
     * explicitly. Everything else is lost, including tokens, profile and the review timestamp, so
     * the next lastSeenPromptForReview read restarts the review windows.
     */
    override fun clear() {
        val adminMode = this.adminMode
        val restApiUrl = this.restApiUrl
        val chatApiUrl = this.chatApiUrl
        val onb_temp_pass = this.onb_temp_pass
        val onb_temp_phone = this.onb_temp_phone
        val onb_temp_email = this.onb_temp_email

        // The restoring setters below use later editors applied in order, so this clear does not
        // affect their writes.
        userSettingsReader!!.edit().clear().apply()

        this.adminMode = adminMode
        this.restApiUrl = restApiUrl
        this.chatApiUrl = chatApiUrl
        this.onb_temp_pass = onb_temp_pass
        this.onb_temp_phone = onb_temp_phone
        this.onb_temp_email = onb_temp_email
    }

    /**
     * Preference key names. Changing any string leaves values saved under the old name
     * unreachable.
     */
    companion object {
        //storage keys
        const val USER_PREFERENCES = "mom.social.socialmom.sessionParameters"
        private const val PROFILE_CONFIGURED = "profileConfigured"
        private const val NOTIFICATION_COUNT = "notificationCount"
        private const val USE_SINGLE_FEED = "shouldUseSingleFeed"
        private const val SMART_FEED_DISABLED = "override_smart_feed_disabled"
        private const val COMPLETE_PROFILE_ELLIGIBLE = "completeProfileElligible"
        private const val PENDING_VERIFICATION_COUNT = "PENDING_VERIFICATION_COUNT"
        private const val ACCOUNT_ID = "accountId"
        private const val USERNAME = "username"
        private const val AUTH_TOKEN = "accessToken"
        private const val REFRESH_TOKEN = "refreshToken"
        private const val REFRESH_TOKEN_EXPIRATION = "refreshToken"
        private const val TOKEN_EXPIRATION = "tokenExpiration"
        private const val ACCOUNT_TYPE = "accountType"
        private const val FIRST_NAME = "firstName"
        private const val LAST_NAME = "lastName"
        private const val PROFILE_URL = "profileUrl"
        private const val BANNER_URL = "bannerUrl"
        private const val DESCRIPTION = "description"
        private const val GENDER = "gender"
        private const val BIRTHDAY = "birthday"
        private const val REGION = "region"
        private const val LIKE_COUNT = "likeCount"
        private const val CHILDREN = "children"
        private const val BADGES = "badges"
        private const val TRUSTED = "trustedUser"
        private const val PENDING_FRIENDS = "pendingFriends"
        private const val STATUS = "relationshipStatus"
        private const val LOCATION = "location"
        private const val LANGUAGE = "language"
        private const val LANGUAGES = "contentLanguage"
        private const val NOTIFICATIONS = "notifications"
        private const val DEFAULT_FEED = "defaultFeedMode"
        private const val BLACKLIST_WORDS = "blackListWords"
        private const val FEED_RADIUS = "defaultFeedRadius"
        private const val DISTANCE_UNIT = "distanceUnit"
        private const val AUTOGEN_USERNAME = "AUTOGEN_USERNAME"
        private const val OVERRIDE_SMART = "override_smart_params"
        private const val EMAIL_CONFIRMED = "emailConfirmed"
        private const val USER_EMAIL = "emailAddress"
        private const val USER_PHONE = "phoneNumber"
        private const val VIRTUAL_EVENTS = "virtualEvents"
        private const val PROFILE_VERIFICATION = "pendingVerification"
        private const val PROFILE_VERIFICATION_REQUIRED = "pendingVerificationRequired"
        private const val NEEDS_TERMS = "NEEDS_TERMS"
        private const val TERMS_STRING_EN = "TERMS_STRING_EN"
        private const val PRIVACY_STRING_EN = "PRIVACY_STRING_EN"
        private const val TERMS_STRING_FR = "TERMS_STRING_FR"
        private const val PRIVACY_STRING_FR = "PRIVACY_STRING_FR"
        private const val REST_API_URL = "REST_API_URL"
        private const val CHAT_API_URL = "CHAT_API_URL"
        private const val FIREBASE_TOKEN = "firebaseToken"
        private const val ASKED_REVIEW = "has_asked_for_review"
        private const val ELLIGIBLE_REVIEW = "elligible_for_review"
        private const val HAS_SEEN_USERNAME_PROMPT = "hasSeenUsernamePrompt"
        private const val ADMIN_MODE = "adminMode"
        private const val LAST_PROMPT_FOR_REVIEW = "lastSeenPromptForReview"

        //remote config keys
        private const val config_max_post_attachment = "config_max_post_attachment"
        /**
         * Remote Config parameter names. A name that matches no configured parameter reads as the
         * library's static default.
         */
        private const val config_s3_access_key = "s3AccessKey"
        private const val config_s3_secret_key = "s3SecretKey"
        private const val config_s3_upload_bucket = "s3UploadBucket"
        private const val config_s3_video_path = "s3VideoUploadPath"
        private const val config_s3_endpoint = "s3Endpoint"
        private const val config_review_delay_days = "review_delay_days"
        private const val config_review_prompt_likes = "review_prompt_likes"
        private const val config_review_prompt_account_age = "review_prompt_account_age"
        private const val config_review_prompt_account_age_eligible = "review_prompt_account_age_eligible"
        private const val config_review_prompt_friends = "review_prompt_friends"
        private const val config_review_prompt_comments = "review_prompt_comments"
    }
}
