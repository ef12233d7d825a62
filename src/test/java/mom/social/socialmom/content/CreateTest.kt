/*
 * Checks content creation end to end. Each test opens CreateContentActivity, mostly through the
 * post overlay buttons of MainActivity, fills in its form and saves through the options menu. The
 * result is then read back from the server with mine(), whose first entry is treated as the newest
 * post. Each failed save is checked through the toast it leaves. Posts with media go through
 * UploadContentService, which upload runs by hand before waiting on MainActivity's progress
 * banner. Local HttpServer instances and remote config defaults point link previews and video
 * storage at the test machine.
 */
package mom.social.socialmom.content

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.TestBackend.server
import mom.social.socialmom.content.Fixture.click
import mom.social.socialmom.content.Fixture.textView
import mom.social.socialmom.content.Fixture.texts
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.ContentCreation.CreatePublicationPostFragment
import mom.social.socialmom.feature.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import android.content.ClipData
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Utilities.DeepLinkParser
import mom.social.socialmom.Utilities.UploadContentService
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class CreateTest {
    companion object {
        val me by lazy { Fixture.user("Eve") }
    }

    /**
     * Set by open or directly by a test. upload reads the banner from it, so it must be assigned
     * before upload runs.
     */
    private lateinit var main: MainActivity

    /** Opens the post overlay's [button] from MainActivity and starts the creation screen it launches. */
    private fun open(button: Int): CreateContentActivity {
        Fixture.loginApp(me)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(button)
        // The overlay button only records an intent for CreateContentActivity. That intent is
        // replayed below, because Robolectric does not launch started activities itself.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(CreateContentActivity::class.java, intent).setup().get().also { idleUntil { true } }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /**
     * Saving is a menu item, so it is clicked through the shadow rather than as a view.
     */
    private fun CreateContentActivity.save() { shadowOf(this).clickMenuItem(R.id.createMenuOption) }

    /**
     * Lists the user's content as the server returns it. Tests read first() as the post just made.
     */
    private fun mine(): List<Map<*, *>> = (server.call(me.token, "GET", "v2/users/${me.id}/content", null)["content"] as List<*>).map { it as Map<*, *> }

    @Test
    fun generalPostNeedsTextAndIsPublished() {
        val create = open(R.id.create_post_button)
        // An empty save must show the required-content toast and leave the activity open.
        create.save()
        assertEquals(create.getString(R.string.create_content_required), ShadowToast.getTextOfLatestToast())
        create.type(R.id.messageTextView, "First post from the app")
        create.save()
        idleUntil { create.isFinishing }
        assertEquals("First post from the app", mine().first()["message"])
        // A newly built MainActivity must show the post in its feed.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().let { m -> idleUntil { "First post from the app" in m.texts() } }
    }

    @Test
    fun offerNeedsADescription() {
        val create = open(R.id.create_offer_button)
        create.type(R.id.titleTextView, "Stroller")
        create.save()
        assertEquals(create.getString(R.string.create_content_required), ShadowToast.getTextOfLatestToast())
        create.type(R.id.messageTextView, "Barely used stroller")
        // The price is typed as text and comes back from the server as the string "40".
        create.type(R.id.priceEditText, "40")
        create.save()
        idleUntil { create.isFinishing }
        val offer = mine().first()
        assertEquals(listOf("offer", "Stroller", "Barely used stroller", "40"), listOf(offer["contentType"], offer["offerName"], offer["message"], offer["price"]))
    }

    @Test
    fun articleNeedsUrlAndLanguage() {
        // Port 0 lets the OS pick a free port. The page carries only an og:title meta tag, and the
        // assertion below expects that value as the article title.
        val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sleep") { x ->
                val b = "<html><head><meta property=\"og:title\" content=\"Sleep tips\"></head></html>".toByteArray()
                x.sendResponseHeaders(200, b.size.toLong()); x.responseBody.use { it.write(b) }
            }
            start()
        }
        try {
            // The supermom role is set only for this test. finally stops the site and sets the
            // account back to regular, even when an assertion fails.
            server.setAccountType(me.id, "supermom")
            val create = open(R.id.create_link_button)
            create.save()
            assertEquals(create.getString(R.string.articleUrlMissing), ShadowToast.getTextOfLatestToast())
            create.type(R.id.messageTextView, "http://127.0.0.1:${site.address.port}/sleep")
            idleUntil { create.textView("Sleep tips") != null }
            // validate is called directly so the missing-language toast can be read without
            // saving. It must return false even though the URL and title are filled in.
            assertFalse((create.supportFragmentManager.findFragmentByTag("create") as CreatePublicationPostFragment).validate())
            assertEquals(create.getString(R.string.articleLanguageMissing), ShadowToast.getTextOfLatestToast())
            // Picking the French caption is what makes the saved language "fr".
            create.textView(create.getString(R.string.frenchLanguageOptionCaption))!!.performClick()
            create.save()
            idleUntil { create.isFinishing }
            val article = mine().first()
            assertEquals(listOf("publication", "Sleep tips", "fr"), listOf(article["contentType"], article["title"], article["language"]))
        } finally {
            site.stop(0)
            server.setAccountType(me.id, "regular")
        }
    }

    @Test
    fun eventAsksInOrderThenSavesWithItsSettings() {
        val create = open(R.id.create_event_button)
        // The form asks for its parts in this order: something basic first, which the message
        // satisfies, then title, location and date. Each entry is the toast expected after filling
        // in the part before it.
        val toasts = listOf(R.string.create_event_basic_required, R.string.create_event_title_required, R.string.create_event_location_required,
            R.string.create_event_date_required).map { create.getString(it) }
        val shown = mutableListOf<String>()
        // Each save that fails appends the latest toast, so shown must equal toasts entry for
        // entry.
        fun saveAndRead() { create.save(); shown += ShadowToast.getTextOfLatestToast() }
        saveAndRead()
        create.type(R.id.messageTextView, "Picnic in the park")
        saveAndRead()
        create.type(R.id.titleTextView, "Picnic")
        saveAndRead()
        create.click(R.id.locationPickerButton)
        val place = Place("p1", "Parc La Fontaine", "Montreal", LatLng(45.52, -73.57))
        // Answers the place picker that the location button started, putting a Place under the
        // extra key the screen reads.
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("places.autocomplete.place", place))
        idleUntil { true }
        saveAndRead()
        assertEquals(toasts, shown)
        create.click(R.id.datePickerButton)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 5, 14); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(11, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // With every field set, this save does not finish the activity. Instead the Moms only
        // option appears, and it is picked before saving again.
        create.save()
        idleUntil { create.textView("Moms only") != null }
        create.textView("Moms only")!!.performClick()
        create.save()
        idleUntil { create.isFinishing }
        val event = mine().first()
        assertEquals(listOf("event", "Picnic", "Picnic in the park"), listOf(event["contentType"], event["title"], event["message"]))
        // Kotlin's assert prints the whole event map when the requirements lack the chosen option.
        // It checks only when JVM assertions are enabled.
        assert(event["requirements"].toString().contains("Moms only")) { event }
    }

    /**
     * Writes a 40 by 30 RGB PNG after creating the parent folders, and returns the same file so
     * calls can be nested.
     */
    private fun png(file: File) = file.apply { parentFile?.mkdirs(); ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }

    /** Picks [files] in the gallery picker (the stand-in answers with the system picker's result). */
    private fun CreateContentActivity.pick(files: List<File>) {
        click(R.id.addPictureFromLibraryButton)
        val picker = shadowOf(this).nextStartedActivityForResult
        // The first file seeds the ClipData and the rest are added as extra items, the shape of a
        // multi-select result.
        val clip = ClipData.newRawUri(null, Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    /** Runs the upload the app queued and waits for MainActivity's banner to tell how it ended; [whileUploading] runs once it shows progress. */
    private fun upload(whileUploading: () -> Unit = {}): Set<String> {
        // Robolectric does not start services either. The queued UploadContentService intent is
        // taken from the application's recorded services and run by hand. first throws if none was
        // queued.
        val queued = generateSequence { shadowOf(TestBackend.app).nextStartedService }.first { it.component?.className == UploadContentService::class.java.name }
        Robolectric.buildIntentService(UploadContentService::class.java, queued).create().get().onStartCommand(queued, 0, 1)
        val title = main.findViewById<TextView>(R.id.upload_progress_title)
        idleUntil { title.isShown && title.text.startsWith("Uploading") }
        whileUploading()
        // Collects every banner title, starting from the Uploading one. The poll runs for up to 30
        // seconds and stops at the first complete or failed message, which is then the last title
        // in the set.
        val seen = mutableSetOf(title.text.toString())
        val ends = listOf(R.string.upload_complete_message, R.string.upload_failed_message).map { main.getString(it) }
        idleUntil(30_000) { title.text.toString().also { seen += it } in ends }
        return seen
    }

    private fun attachments(post: Map<*, *>) = (post["attachments"] as List<*>).map { it as Map<*, *> }

    @Test
    fun generalPostWithACroppedPhotoAndMoreUpToTheLimitIsUploadedWithTheirKeys() {
        val create = open(R.id.create_post_button)
        val dir = File(TestBackend.app.cacheDir, "gallery")
        create.pick(listOf(png(File(dir, "one.png"))))
        lateinit var crop: ShadowActivity.IntentForResult
        // After a single pick, the screen starts UCropActivity. Each poll takes the next recorded
        // intent and keeps it only if it targets the crop screen.
        idleUntil { shadowOf(create).nextStartedActivityForResult?.takeIf { it.intent.component?.className == UCropActivity::class.java.name }?.also { crop = it } != null }
        Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup()
        // A real PNG is written at the crop output URI, so the result handed back points at an
        // existing file.
        val cropped = UCrop.getOutput(crop.intent)!!.also { png(File(it.path!!)) }
        shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        idleUntil { create.viewModel.attachmentsToCreate.value?.size == 1 }
        // One cropped photo plus two more makes 3 attachments.
        create.pick((1..2).map { png(File(dir, "a$it.png")) })
        idleUntil { create.viewModel.attachmentsToCreate.value?.size == 3 }
        // Adding 12 to the existing 3 would give 15, but the count stops at 10, so 5 are dropped.
        create.pick((1..12).map { png(File(dir, "p$it.png")) })
        idleUntil { create.viewModel.attachmentsToCreate.value?.size == 10 }
        // At the limit the library button is dimmed and no longer clickable.
        create.findViewById<View>(R.id.addPictureFromLibraryButton).let { assertTrue(it.alpha < 1f && !it.isClickable) }
        create.type(R.id.messageTextView, "Ten photos of the park")
        create.save()
        idleUntil { create.isFinishing }
        val titles = upload {
            // Choosing the post tab while the upload runs must be refused with the wait toast.
            main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.post
            assertEquals("Please wait for current upload to complete", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(main.getString(R.string.upload_complete_message), titles.last())
        val post = mine().first()
        assertEquals("Ten photos of the park", post["message"])
        // All 10 pictures must be stored under the test server's media path.
        assertEquals(10, attachments(post).count { it["attachmentType"] == "picture" && (it["url"] as String).startsWith(server.restUrl() + "media/") })
        Robolectric.buildActivity(MainActivity::class.java).setup().get().let { m -> idleUntil { "Ten photos of the park" in m.texts() } }
    }

    @Test
    fun videoFromTheCameraGoesToS3AndIntoThePost() {
        // Points the video upload at the test server's HTTP port, so the stored object can be
        // fetched back from there.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("s3Endpoint" to "http://localhost:${server.httpPort()}", "s3UploadBucket" to "mom-videos",
            "s3VideoUploadPath" to "uploads/", "s3AccessKey" to "stand-in", "s3SecretKey" to "stand-in"))
        val create = open(R.id.create_post_button)
        create.click(R.id.addVideoFromCameraButton)
        val camera = shadowOf(create).nextStartedActivityForResult
        // Writes 20,000 bytes of varying content, so the byte-for-byte comparison below checks
        // real data.
        val video = File(TestBackend.app.cacheDir, "steps.mp4").apply { writeBytes(ByteArray(20_000) { (it % 251).toByte() }) }
        // The camera result carries the recorded files as a list of URIs under VIDEO_FILE_NAMES.
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("VIDEO_FILE_NAMES", arrayListOf(Uri.fromFile(video))))
        idleUntil { create.viewModel.attachmentsToCreate.value?.size == 1 }
        create.type(R.id.messageTextView, "First steps")
        create.save()
        idleUntil { create.isFinishing }
        assertEquals(main.getString(R.string.upload_complete_message), upload().last())
        val att = attachments(mine().first()).single()
        assertEquals("video", att["attachmentType"])
        // The stored name contains the user id and the file's base name.
        assertTrue(att["url"].toString().contains("${me.id}_steps_"))
        // Downloads the stored object and compares it byte for byte with the local file.
        assertArrayEquals(video.readBytes(), URL(att["url"] as String).readBytes())
    }

    @Test
    fun aDeepLinkPrefillsTheTextWhoseFirstLinkIsPreviewedAndShared() {
        Fixture.loginApp(me)
        // The server's seed article paths serve pages whose titles the preview shows; for example,
        // sleep-tips becomes "sleep tips".
        val site = "http://127.0.0.1:${server.httpPort()}/seed/article"
        // The text parameter is URL-encoded and must arrive decoded in the message field.
        val link = DeepLinkParser(TestBackend.app).getIntentFromUrl(Uri.parse("socialmom://post/general?text=" + Uri.encode("Sleep advice")))!!
        val create = Robolectric.buildActivity(CreateContentActivity::class.java, link).setup().get()
        val text = create.findViewById<EditText>(R.id.messageTextView)
        assertEquals("Sleep advice", text.text.toString())
        // Two links are appended. Only the first is previewed and saved as publicationUrl with its
        // title.
        text.append(" $site/sleep-tips or $site/baby-food")
        idleUntil { create.textView("sleep tips") != null }
        // While a link preview is shown, adding pictures is disabled.
        create.findViewById<View>(R.id.addPictureFromLibraryButton).let { assertTrue(it.alpha < 1f && !it.isClickable) }
        create.save()
        idleUntil { create.isFinishing }
        val post = mine().first()
        assertEquals(listOf("$site/sleep-tips", "sleep tips"), listOf(post["publicationUrl"], post["title"]))
    }

    @Test
    fun aRemovedLinkPreviewUnmarksItsUrlEvenWithAQuery() {
        Fixture.loginApp(me)
        // The query string is part of the link, so removing the preview must still find and unmark
        // the whole URL.
        val url = "http://127.0.0.1:${server.httpPort()}/seed/article/sleep-tips?from=mail"
        val create = Robolectric.buildActivity(CreateContentActivity::class.java).setup().get()
        val text = create.findViewById<EditText>(R.id.messageTextView)
        text.setText("Read $url")
        idleUntil { create.textView("sleep tips") != null }
        create.findViewById<View>(R.id.removeLinkButton).performClick()
        // "Read " takes indices 0 to 4, so the range 5 to 6 falls inside the URL. The last color
        // span there must be black again.
        val marks = text.text.getSpans(5, 6, android.text.style.ForegroundColorSpan::class.java)
        assertEquals(create.getColor(R.color.black), marks.last().foregroundColor)
    }

    @Test
    fun aFailedUploadIsShownAndPostsNothing() {
        Fixture.loginApp(me)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Queues a general post whose only picture path has no file, without going through the
        // creation screen.
        UploadContentService.createOrEditGeneralPost(TestBackend.app, ContentVisibility.PUBLIC, "Lost photo",
            null, arrayListOf(File(TestBackend.app.cacheDir, "missing.png").path), null, null)
        assertEquals(main.getString(R.string.upload_failed_message), upload().last())
        // After the failure, no post may carry that message.
        assertFalse(mine().any { it["message"] == "Lost photo" })
    }
}
