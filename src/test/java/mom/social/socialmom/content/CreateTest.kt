package mom.social.socialmom.content

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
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

@RunWith(RobolectricTestRunner::class)
class CreateTest {
    companion object {
        val me by lazy { Fixture.user("Eve") }
    }

    private lateinit var main: MainActivity

    /** Opens the post overlay's [button] from MainActivity and starts the creation screen it launches. */
    private fun open(button: Int): CreateContentActivity {
        Fixture.loginApp(me)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(button)
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(CreateContentActivity::class.java, intent).setup().get().also { idleUntil { true } }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    private fun CreateContentActivity.save() { shadowOf(this).clickMenuItem(R.id.createMenuOption) }

    private fun mine(): List<Map<*, *>> = (server.call(me.token, "GET", "v2/users/${me.id}/content", null)["content"] as List<*>).map { it as Map<*, *> }

    @Test
    fun generalPostNeedsTextAndIsPublished() {
        val create = open(R.id.create_post_button)
        create.save()
        assertEquals(create.getString(R.string.create_content_required), ShadowToast.getTextOfLatestToast())
        create.type(R.id.messageTextView, "First post from the app")
        create.save()
        idleUntil { create.isFinishing }
        assertEquals("First post from the app", mine().first()["message"])
        Robolectric.buildActivity(MainActivity::class.java).setup().get().let { m -> idleUntil { "First post from the app" in m.texts() } }
    }

    @Test
    fun offerNeedsADescription() {
        val create = open(R.id.create_offer_button)
        create.type(R.id.titleTextView, "Stroller")
        create.save()
        assertEquals(create.getString(R.string.create_content_required), ShadowToast.getTextOfLatestToast())
        create.type(R.id.messageTextView, "Barely used stroller")
        create.type(R.id.priceEditText, "40")
        create.save()
        idleUntil { create.isFinishing }
        val offer = mine().first()
        assertEquals(listOf("offer", "Stroller", "Barely used stroller", "40"), listOf(offer["contentType"], offer["offerName"], offer["message"], offer["price"]))
    }

    @Test
    fun articleNeedsUrlAndLanguage() {
        val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sleep") { x ->
                val b = "<html><head><meta property=\"og:title\" content=\"Sleep tips\"></head></html>".toByteArray()
                x.sendResponseHeaders(200, b.size.toLong()); x.responseBody.use { it.write(b) }
            }
            start()
        }
        try {
            server.setAccountType(me.id, "supermom")
            val create = open(R.id.create_link_button)
            create.save()
            assertEquals(create.getString(R.string.articleUrlMissing), ShadowToast.getTextOfLatestToast())
            create.type(R.id.messageTextView, "http://127.0.0.1:${site.address.port}/sleep")
            idleUntil { create.textView("Sleep tips") != null }
            assertFalse((create.supportFragmentManager.findFragmentByTag("create") as CreatePublicationPostFragment).validate())
            assertEquals(create.getString(R.string.articleLanguageMissing), ShadowToast.getTextOfLatestToast())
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
        val toasts = listOf(R.string.create_event_basic_required, R.string.create_event_title_required, R.string.create_event_location_required,
            R.string.create_event_date_required).map { create.getString(it) }
        val shown = mutableListOf<String>()
        fun saveAndRead() { create.save(); shown += ShadowToast.getTextOfLatestToast() }
        saveAndRead()
        create.type(R.id.messageTextView, "Picnic in the park")
        saveAndRead()
        create.type(R.id.titleTextView, "Picnic")
        saveAndRead()
        create.click(R.id.locationPickerButton)
        val place = Place("p1", "Parc La Fontaine", "Montreal", LatLng(45.52, -73.57))
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("places.autocomplete.place", place))
        idleUntil { true }
        saveAndRead()
        assertEquals(toasts, shown)
        create.click(R.id.datePickerButton)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 5, 14); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(11, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        create.save()
        idleUntil { create.textView("Moms only") != null }
        create.textView("Moms only")!!.performClick()
        create.save()
        idleUntil { create.isFinishing }
        val event = mine().first()
        assertEquals(listOf("event", "Picnic", "Picnic in the park"), listOf(event["contentType"], event["title"], event["message"]))
        assert(event["requirements"].toString().contains("Moms only")) { event }
    }
}
