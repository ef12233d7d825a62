/*
 * Tests the app's own Moshi instance, taken from the feed repository's API support, on real JSON
 * shapes, and tests the user preferences on a saved session. A feed element is read as an Event,
 * its author profile is written back and read again, and a post body is written. Then a session
 * and profile are stored, read back through the app and cleared, and some keys must survive the
 * clear.
 */
package mom.social.socialmom.core

import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Model.Content.CreationMode
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.TestBackend
import mom.social.socialmom.core.Networking.Managers.FeedApi
import mom.social.socialmom.core.Networking.Services.ContentManagementService.CreatePostBody
import mom.social.socialmom.core.Networking.Services.ContentManagementService.FeedElement
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoshiAndPreferencesTest {
    /**
     * The badge list holds an unknown string and a number; both must be dropped, leaving newUser
     * and verified.
     */
    private val author = """{"accountId":"a1","firstName":"Ann","profilePicture":"http://x/p.png","isTrustedUser":true,
        "userBadges":["newUser","bogus",3,"verified"],"gender":"female","birthday":"1990-04-02T00:00:00.000Z","relationshipStatus":"friend"}"""

    @Test
    fun appMoshiReadsAndWritesContentAndProfileJson() {
        val moshi = (TestBackend.app.feedRepository as FeedApi).baseApi.apiSupport.moshi
        val json = """{"contentId":"c1","contentType":"event","author":$author,"visibility":"restricted",
            "createdAt":"2024-05-01T14:03:00.000Z","editedAt":"2024-05-01T14:03:00.000Z","isFavorite":true,"likeCount":2,"commentCount":1,
            "eventAt":{"time":"2024-06-01T18:00:00.000Z"},"title":"Picnic","eventStatus":"scheduled",
            "attachments":[{"attachmentId":"att1","attachmentType":"picture","url":"http://x/a.png","likeCount":0,"commentCount":0}],
            "participation":{"participantCount":3,"attendingStatus":"attending","isFeatured":false}}"""
        // FeedElement is the wire type, and toContent must turn this payload into an Event.
        val event = moshi.adapter(FeedElement::class.java).fromJson(json)!!.toContent() as Event
        assertEquals("c1", event.id)
        assertEquals(ContentVisibility.RESTRICTED, event.visibility)
        // Comparing millis checks only the instant, not the zone that the parsed DateTime carries.
        assertEquals(DateTime.parse("2024-06-01T18:00:00.000Z").millis, event.eventAt!!.time!!.millis)
        assertEquals(AttendingStatus.attending, event.attendingStatus)
        assertEquals(3, event.participantCount)
        assertEquals("att1", event.attachments[0].id)
        assertEquals(AttachmentTypes.picture, event.attachments[0].type)
        val a = event.author
        assertEquals(listOf(Badge.newUser, Badge.verified), a.userBadges)
        assertEquals(Gender.female, a.gender)
        assertEquals(true, a.trustedUser)
        // The JSON name profilePicture must read into profilePictureURL, and isTrustedUser into
        // trustedUser.
        assertEquals("http://x/p.png", a.profilePictureURL)

        // Writing must use the JSON names again and keep only the two known badges.
        val written = moshi.adapter(UserProfile::class.java).toJson(a)
        assertTrue(written, written.contains(""""profilePicture":"http://x/p.png""""))
        assertTrue(written, written.contains(""""userBadges":["newUser","verified"]"""))
        assertTrue(written, written.contains(""""isTrustedUser":true"""))
        val again = moshi.adapter(UserProfile::class.java).fromJson(written)!!
        // The birthday must keep the same instant through a write and a read.
        assertEquals(a.birthday!!.millis, again.birthday!!.millis)
        // Enum values are written in lowercase, e.g. ContentVisibility.PRIVATE becomes "private"
        // and CreationMode.create becomes "create".
        val body = moshi.adapter(CreatePostBody::class.java).toJson(CreatePostBody(CreationMode.create, ContentVisibility.PRIVATE, "hi", null, null))
        assertTrue(body, body.contains(""""visibility":"private"""") && body.contains(""""mode":"create""""))
    }

    @Test
    fun preferencesKeepAndClearASession() {
        val prefs = TestBackend.connect()
        val moshi = (TestBackend.app.feedRepository as FeedApi).baseApi.apiSupport.moshi
        val profile = moshi.adapter(UserProfile::class.java).fromJson(author)!!
        // A child is added, so the saved profile also carries a nested list with a DateTime.
        profile.children = mutableListOf(ChildProfile("k1", "Kid", Gender.male, DateTime.parse("2020-01-02T00:00:00.000Z")))
        prefs.accessToken = "access"
        prefs.refreshToken = "refresh"
        prefs.accountId = "a1"
        prefs.adminMode = true
        prefs.onb_temp_email = "ann@example.com"
        prefs.saveUserProfile(profile)

        // Reads through app.userPreferences rather than prefs, to check that the saved profile is
        // visible from the app.
        val kept = TestBackend.app.userPreferences.userProfile
        assertEquals("Ann", kept.firstName)
        assertEquals(listOf(Badge.newUser, Badge.verified), kept.userBadges)
        assertEquals(profile.birthday!!.millis, kept.birthday!!.millis)
        assertEquals(listOf("k1"), kept.children!!.map { it.id })
        // With the tokens and account id set, isLoggedIn must be true.
        assertTrue(TestBackend.app.accountRepository.isLoggedIn())

        val restUrl = prefs.restApiUrl
        // clear must empty the session (the account id and profile) but keep the REST and chat
        // URLs, adminMode and onb_temp_email.
        prefs.clear()
        assertEquals(false, TestBackend.app.accountRepository.isLoggedIn())
        assertEquals("", prefs.accountId)
        assertEquals("", prefs.userProfile.firstName)
        assertEquals(restUrl, prefs.restApiUrl)
        assertEquals(TestBackend.server.chatUrl(), prefs.chatApiUrl)
        assertEquals(true, prefs.adminMode)
        assertEquals("ann@example.com", prefs.onb_temp_email)
    }
}
