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

@Singleton
class UserPreferencesImpl @Inject constructor(private val context: Context, private val moshi: Moshi) :
    UserPreferences {
    var userSettingsReader: SharedPreferences? = null

    init {
        if (userSettingsReader == null) {
            userSettingsReader = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE)
            Firebase.remoteConfig.fetchAndActivate()
        }
    }

    override fun getMaxPostAttachments(): Int {
        return Firebase.remoteConfig.getLong(config_max_post_attachment).toInt()
    }

    override fun getS3AccessInfo(): S3AccessInfo {
        val s3AccessKey = Firebase.remoteConfig.getString(config_s3_access_key)
        val s3SecretKey = Firebase.remoteConfig.getString(config_s3_secret_key)
        val s3UploadBucket = Firebase.remoteConfig.getString(config_s3_upload_bucket)
        val s3VideoUploadPath = Firebase.remoteConfig.getString(config_s3_video_path)

        return S3AccessInfo(
            s3AccessKey,
            s3SecretKey,
            s3UploadBucket,
            s3VideoUploadPath
        )
    }

    override fun didPromptReview() {
        val config_delay_prompt = Firebase.remoteConfig.getLong(config_review_delay_days)
        val now = DateTime.now().plusDays(config_delay_prompt.toInt())
        lastSeenPromptForReview = now
    }

    override fun didSubmitReview() {
        hasSubmittedReview = true
    }

    override fun shouldPromptReview(): Boolean {
        if (hasSubmittedReview
            || userProfile.gender == Gender.male
        ) {
            return false
        }
        val config_like = Firebase.remoteConfig.getLong(config_review_prompt_likes)
        val config_age = Firebase.remoteConfig.getLong(config_review_prompt_account_age)
        val config_recently_prompted = Firebase.remoteConfig.getLong(config_review_prompt_account_age_eligible)
        val lastSeen = lastSeenPromptForReview

        if (lastSeen.isBefore(DateTime.now().minusDays(config_recently_prompted.toInt()))
            && (config_like > userProfile.likeCount
                || lastSeen.isBefore(DateTime.now().minusDays(config_age.toInt())))
        ) {
            return true
        }
        return false
    }

    override fun getNeeds_terms_acceptance(): Boolean {
        return userSettingsReader?.getBoolean(NEEDS_TERMS, false) ?: false
    }

    override fun setNeeds_terms_acceptance(accept: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(NEEDS_TERMS, accept)
            ?.apply()
    }

    override fun getTerms_string_en(): String? {
        return userSettingsReader?.getString(TERMS_STRING_EN, null)
    }

    override fun setTerms_string_en(terms: String?) {
        userSettingsReader?.edit()
            ?.putString(TERMS_STRING_EN, terms)
            ?.apply()
    }

    override fun getPrivacy_string_en(): String? {
        return userSettingsReader?.getString(PRIVACY_STRING_EN, null)
    }

    override fun setPrivacy_string_en(privacy: String?) {
        userSettingsReader?.edit()
            ?.putString(PRIVACY_STRING_EN, privacy)
            ?.apply()
    }

    override fun getTerms_string_fr(): String? {
        return userSettingsReader?.getString(TERMS_STRING_FR, null)
    }

    override fun setTerms_string_fr(terms: String?) {
        userSettingsReader?.edit()
            ?.putString(TERMS_STRING_FR, terms)
            ?.apply()
    }

    override fun getPrivacy_string_fr(): String? {
        return userSettingsReader?.getString(PRIVACY_STRING_FR, null)
    }

    override fun setPrivacy_string_fr(privacy: String?) {
        userSettingsReader?.edit()
            ?.putString(PRIVACY_STRING_FR, privacy)
            ?.apply()
    }

    override fun getAf_deepLink(): String? {
        return userSettingsReader?.getString("af_deepLink", null)
    }

    override fun setAf_deepLink(deepLink: String?) {
        userSettingsReader?.edit()
            ?.putString("af_deepLink", deepLink)
            ?.apply()
    }

    override fun getCompleteProfileElligibleDate(): Long? {
        return userSettingsReader?.getLong(COMPLETE_PROFILE_ELLIGIBLE, 0)
    }

    override fun setCompleteProfileElligibleDate(value: Long?) {
        if (value != null) {
            userSettingsReader?.edit()
                ?.putLong(COMPLETE_PROFILE_ELLIGIBLE, value)
                ?.apply()
        }
    }

    override fun getOnb_temp_phone(): String? {
        return userSettingsReader?.getString("onb_temp_phone", null)
    }

    override fun setOnb_temp_phone(value: String?) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_phone", value)
            ?.apply()
    }

    override fun getOnb_temp_pass(): String? {
        return userSettingsReader?.getString("onb_temp_pass", null)
    }

    override fun setOnb_temp_pass(value: String?) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_pass", value)
            ?.apply()
    }

    override fun getOnb_temp_email(): String? {
        return userSettingsReader?.getString("onb_temp_email", null)
    }

    override fun setOnb_temp_email(value: String?) {
        userSettingsReader?.edit()
            ?.putString("onb_temp_email", value)
            ?.apply()
    }

    override fun getFirebaseToken(): String? {
        return userSettingsReader?.getString(FIREBASE_TOKEN, null)
    }

    override fun setFirebaseToken(token: String?) {
        userSettingsReader?.edit()
            ?.putString(FIREBASE_TOKEN, token)
            ?.apply()
    }

    override fun getRestApiUrl(): String {
        return userSettingsReader?.getString(REST_API_URL, "")
            .takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.social_mom_api_url)
    }

    override fun setRestApiUrl(url: String) {
        userSettingsReader?.edit()
            ?.putString(REST_API_URL, url)
            ?.apply()
    }

    override fun getChatApiUrl(): String {
        return userSettingsReader?.getString(CHAT_API_URL, "")
            .takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.social_mom_chat_url)
    }

    override fun setChatApiUrl(url: String?) {
        userSettingsReader?.edit()
            ?.putString(CHAT_API_URL, url)
            ?.apply()
    }

    override fun getHas_asked_for_review() : Boolean {
        return userSettingsReader?.getBoolean(ASKED_REVIEW, false) ?: false
    }

    override fun setHas_asked_for_review(hasAsked: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(ASKED_REVIEW, hasAsked)
            ?.apply()
    }

    override fun getElligible_for_review(): Boolean {
        return userSettingsReader?.getBoolean(ELLIGIBLE_REVIEW, false) ?: false
    }

    override fun setElligible_for_review(review: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(ELLIGIBLE_REVIEW, review)
            ?.apply()
    }

    override fun getHasSeenUsernamePrompt(): Boolean {
        return userSettingsReader?.getBoolean(HAS_SEEN_USERNAME_PROMPT, false) ?: false
    }

    override fun setHasSeenUsernamePrompt(seen: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(HAS_SEEN_USERNAME_PROMPT, seen)
            ?.apply()
    }

    override fun getAdminMode(): Boolean {
        return userSettingsReader?.getBoolean(ADMIN_MODE, false)!!
    }

    override fun setAdminMode(read: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(ADMIN_MODE, read)
            ?.apply()
    }

    override fun getShould_use_smart_Feed(): Boolean {
        return MixpanelAPI.booleanTweak("SHOULDUSESMARTFEED", true).get() && !getOverride_smart_feed_disabled()
    }

    override fun getOverride_smart_feed_disabled(): Boolean {
        return userSettingsReader?.getBoolean(SMART_FEED_DISABLED, false) ?: false
    }

    override fun setOverride_smart_feed_disabled(override: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(SMART_FEED_DISABLED, override)
            ?.apply()
    }

    override fun getOverride_shouldUseSingleFeed(): Boolean {
        return userSettingsReader?.getBoolean(USE_SINGLE_FEED, false) ?: false
    }

    override fun setOverride_shouldUseSingleFeed(override: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(USE_SINGLE_FEED, override)
            ?.apply()
    }

    override fun getPendingVerificationCount(): Int {
        return userSettingsReader?.getInt(PENDING_VERIFICATION_COUNT, 0) ?: 0
    }

    override fun setPendingVerificationCount(count: Int) {
        userSettingsReader?.edit()
            ?.putInt(PENDING_VERIFICATION_COUNT, count)
            ?.apply()
    }

    override fun getNotificationCount(): Int {
        return userSettingsReader?.getInt(NOTIFICATION_COUNT, 0) ?: 0
    }

    override fun setNotificationCount(count: Int) {
        userSettingsReader?.edit()
            ?.putInt(NOTIFICATION_COUNT, count)
            ?.apply()
    }

    override fun getProfileConfigured(): Boolean {
        return userSettingsReader?.getBoolean(PROFILE_CONFIGURED, false) ?: false
    }

    override fun setProfileConfigured(configured: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(PROFILE_CONFIGURED, configured)
            ?.apply()
    }

    override fun getEmailConfirmed(): Boolean {
        return userSettingsReader?.getBoolean(EMAIL_CONFIRMED, false) ?: false
    }

    override fun setEmailConfirmed(configured: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(EMAIL_CONFIRMED, configured)
            ?.apply()
    }

    override fun getUserEmail(): String? {
        return userSettingsReader?.getString(USER_EMAIL, null)
    }

    override fun setUserEmail(value: String?) {
        userSettingsReader?.edit()
            ?.putString(USER_EMAIL, value)
            ?.apply()
    }

    override fun getUserPhone(): String? {
        return userSettingsReader?.getString(USER_PHONE, null)
    }

    override fun setUserPhone(value: String?) {
        userSettingsReader?.edit()
            ?.putString(USER_PHONE, value)
            ?.apply()
    }

    override fun getAccountId(): String? {
        return userSettingsReader?.getString(ACCOUNT_ID, "")
    }

    override fun setAccountId(accountId: String?) {
        userSettingsReader?.edit()
            ?.putString(ACCOUNT_ID, accountId)
            ?.apply()
    }

    private var hasSubmittedReview: Boolean
        get() = userSettingsReader?.getBoolean("hasSubmittedReview", false) ?: false
        set(hasSubmitted) {
            userSettingsReader?.edit()
                ?.putBoolean("hasSubmittedReview", hasSubmitted)
                ?.apply()
        }

    private var lastSeenPromptForReview: DateTime
        get() {
            val defaultDate = userSettingsReader?.getLong("lastSeenPromptForReview",0)
            if (defaultDate == 0L) {
                userSettingsReader?.edit()
                    ?.putLong("lastSeenPromptForReview", DateTime.now().millis)
                    ?.apply()
            }
            val date = userSettingsReader?.getLong("lastSeenPromptForReview",0)
            // a null instant means the current time
            return DateTime(date)
        }
        set(reviewDate) {
            userSettingsReader?.edit()
                ?.putLong("lastSeenPromptForReview", reviewDate.millis)
                ?.apply()
        }

    override fun getTokenExpiration(): Long? {
        return userSettingsReader?.getLong(TOKEN_EXPIRATION, 0L)
    }

    override fun setTokenExpiration(expiration: Long?) {
        userSettingsReader?.edit()
            ?.putLong(TOKEN_EXPIRATION, expiration ?: 0L)
            ?.apply()
    }

    override fun getRefreshToken(): String? {
        return userSettingsReader?.getString(REFRESH_TOKEN, "")
    }

    override fun setRefreshToken(authToken: String?) {
        userSettingsReader?.edit()
            ?.putString(REFRESH_TOKEN, authToken)
            ?.apply()
    }

    override fun getAccessToken(): String? {
        return userSettingsReader?.getString(AUTH_TOKEN, "")
    }

    override fun setAccessToken(authToken: String?) {
        userSettingsReader?.edit()
            ?.putString(AUTH_TOKEN, authToken)
            ?.apply()
    }

    override fun getPendingFriends(): Int {
        return userSettingsReader?.getInt(PENDING_FRIENDS, 0)!!
    }

    override fun setPendingFriends(pendingFriends: Int) {
        userSettingsReader?.edit()
            ?.putInt(PENDING_FRIENDS, pendingFriends)
            ?.apply()
    }

    override fun getHasAutoGeneratedUsername(): Boolean {
        return userSettingsReader?.getBoolean(AUTOGEN_USERNAME, false) ?: false
    }

    override fun setHasAutoGeneratedUsername(generated: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(AUTOGEN_USERNAME, generated)
            ?.apply()
    }

    override fun getHasVirtualEvents(): Boolean {
        return userSettingsReader?.getBoolean(VIRTUAL_EVENTS, false) ?: false
    }

    override fun setHasVirtualEvents(hasEvents: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(VIRTUAL_EVENTS, hasEvents)
            ?.apply()
    }

    override fun getProfileVerification(): ProfileVerificationStatus {
        return ProfileVerificationStatus.valueOf(
            userSettingsReader?.getString(
                PROFILE_VERIFICATION,
                ProfileVerificationStatus.valid.name
            ) ?: ProfileVerificationStatus.valid.name
        )
    }

    override fun setProfileVerification(status: ProfileVerificationStatus) {
        userSettingsReader?.edit()
            ?.putString(PROFILE_VERIFICATION, status.name)
            ?.apply()
    }

    override fun getProfileVerificationRequired(): Boolean {
        return userSettingsReader?.getBoolean(PROFILE_VERIFICATION_REQUIRED, false) ?: false
    }

    override fun setProfileVerificationRequired(isBlocked: Boolean) {
        userSettingsReader?.edit()
            ?.putBoolean(PROFILE_VERIFICATION_REQUIRED, isBlocked)
            ?.apply()
    }

    override val userProfile: UserProfile
        get() = readUserProfile()

    override val userSettings: UserSettings
        get() = readUserSetings()

    private fun readUserSetings(): UserSettings {
        val notificationSettingsAdapter = moshi.adapter<NotificationSettings>(NotificationSettings::class.java)
        val languageRaw = userSettingsReader?.getString(LANGUAGES, null) ?: ""
        val contentLanguages = languageRaw.split(',')
        val forNull = userSettingsReader?.getString(NOTIFICATIONS, "")
        val notifications = if (forNull.isNullOrEmpty()) null else notificationSettingsAdapter.nullSafe().fromJson(forNull)
        val feedMode = FeedModes.valueOf(
            userSettingsReader?.getString(DEFAULT_FEED, FeedModes.global.name) ?: ""
        )
        val blackListedWords = userSettingsReader?.getString(BLACKLIST_WORDS, null)
        val wordsList = if (blackListedWords.isNullOrEmpty()) null else blackListedWords.split(',')
        val feedRadius = userSettingsReader?.getInt(FEED_RADIUS, 0) ?: 0
        val distance = UnitEnum.valueOf(userSettingsReader?.getString(DISTANCE_UNIT, UnitEnum.metric.name)!!)

        return UserSettings(contentLanguages, wordsList, feedMode, feedRadius, distance, notifications)
    }

    private fun readUserProfile(): UserProfile {
        val locationAdapter = moshi.adapter(
            Location::class.java
        )

        val timestamp = userSettingsReader?.getLong(BIRTHDAY, 0L)
        val birthday = if (timestamp == null || timestamp != 0L) DateTime(timestamp) else null
        val locationJson = userSettingsReader?.getString(LOCATION, "")
        val location = if (!locationJson.isNullOrEmpty()) locationAdapter.fromJson(locationJson) else null
        val status =
            userSettingsReader?.getString(STATUS, "") ?: ""
        var relationshipStatus: RelationshipStatus? = null
        if (status.isNotEmpty()) {
            relationshipStatus = RelationshipStatus.valueOf(status)
        }
        val gender = userSettingsReader?.getString(GENDER, null)
        val prefs = userSettingsReader!!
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
            getChildren(prefs.getString(CHILDREN, "") ?: ""),
            prefs.getString(USERNAME, null)
        )
    }

    private fun getChildren(childrenString: String): List<ChildProfile> {
        if (childrenString.isEmpty()) return ArrayList()
        val type = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            ChildProfile::class.java))
        val childAdapter = moshi.adapter<List<ChildProfile>>(type)
        return childAdapter.fromJson(childrenString)!!
    }

    private fun getBadges(badgesString: String): List<Badge> {
        if (badgesString.isEmpty()) return ArrayList()
        val type = Types.newParameterizedType(List::class.java, *arrayOf<Type>(
            Badge::class.java))
        val badgeAdapter = moshi.adapter<List<Badge>>(type)
        return badgeAdapter.fromJson(badgesString)!!
    }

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
        prefs.putString(ACCOUNT_TYPE, userProfile.accountType?.name)
        prefs.putString(FIRST_NAME, userProfile.firstName)
        prefs.putString(LAST_NAME, userProfile.lastName)
        prefs.putString(PROFILE_URL, userProfile.profilePictureURL)
        prefs.putString(BANNER_URL, userProfile.bannerPictureURL)
        prefs.putString(DESCRIPTION, userProfile.description)
        prefs.putString(GENDER, if (userProfile.gender != null) userProfile.gender!!.name else null)
        prefs.putLong(BIRTHDAY, if (userProfile.birthday != null) userProfile.birthday!!.millis else 0L)
        prefs.putString(REGION, userProfile.regionName)
        prefs.putInt(LIKE_COUNT, userProfile.likeCount)
        prefs.putBoolean(TRUSTED, if (userProfile.trustedUser == null) false else userProfile.trustedUser!!)
        prefs.putString(STATUS, if (userProfile.relationshipStatus != null) userProfile.relationshipStatus!!.name else null)
        prefs.putString(LOCATION, locationAdapter.toJson(userProfile.location))
        prefs.putString(CHILDREN, childrenAdapter.toJson(userProfile.children))
        prefs.putString(BADGES, badgesAdapter.toJson(userProfile.userBadges))
        prefs.putString(USERNAME, userProfile.username)
        prefs.apply()
    }

    override fun saveUserSettings(userSettings: UserSettings) {
        val notificationSettingsAdapter = moshi.adapter<NotificationSettings>(NotificationSettings::class.java)
        val prefs = userSettingsReader?.edit() ?: return
        prefs.putString(LANGUAGES, TextUtils.join(",", userSettings.contentLanguages ?: listOf("en")))
        prefs.putString(BLACKLIST_WORDS, TextUtils.join(",", userSettings.blacklistedWords ?: ArrayList<String>()))
        prefs.putString(DEFAULT_FEED, userSettings.defaultFeedMode?.name)
        prefs.putInt(FEED_RADIUS, userSettings.defaultFeedRadius ?: 100)
        prefs.putString(DISTANCE_UNIT, userSettings.distanceUnit?.name)
        prefs.putString(NOTIFICATIONS, notificationSettingsAdapter.toJson(userSettings.notificationSettings))
        prefs.apply()
    }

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

    override fun clear() {
        val adminMode = getAdminMode()
        val restApiUrl = getRestApiUrl()
        val chatApiUrl = getChatApiUrl()
        val onb_temp_pass = getOnb_temp_pass()
        val onb_temp_phone = getOnb_temp_phone()
        val onb_temp_email = getOnb_temp_email()

        userSettingsReader!!.edit().clear().apply()

        setAdminMode(adminMode)
        setRestApiUrl(restApiUrl)
        setChatApiUrl(chatApiUrl)
        setOnb_temp_pass(onb_temp_pass)
        setOnb_temp_phone(onb_temp_phone)
        setOnb_temp_email(onb_temp_email)
    }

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
        private const val config_s3_access_key = "s3AccessKey"
        private const val config_s3_secret_key = "s3SecretKey"
        private const val config_s3_upload_bucket = "s3UploadBucket"
        private const val config_s3_video_path = "s3VideoUploadPath"
        private const val config_review_delay_days = "review_delay_days"
        private const val config_review_prompt_likes = "review_prompt_likes"
        private const val config_review_prompt_account_age = "review_prompt_account_age"
        private const val config_review_prompt_account_age_eligible = "review_prompt_account_age_eligible"
        private const val config_review_prompt_friends = "review_prompt_friends"
        private const val config_review_prompt_comments = "review_prompt_comments"
    }
}
