/*
 * Landing screen for a convention show. It loads the show named by the CONVENTION_SHOW_ID extra
 * into ConventionViewModel and, on each change of show, fills the seminar and exhibit cards with
 * titles, descriptions, button texts and images. The two card buttons log an analytics event and
 * forward the loaded show's id to ConventionActivity or VideoFeedActivity; the back button only
 * finishes.
 */
package mom.social.socialmom.feature.Convention

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity

class ConventionSplashActivity : BaseActivity() {
    /**
     * Assigned after the click listeners are set, which works because listeners only fire on taps
     * after onCreate has returned.
     */
    lateinit var viewModel: ConventionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_convention_splash)
        findViewById<FrameLayout>(R.id.exhibit_cta_button).setOnClickListener {
            analyticsManager.trackCustomEvent("CONVENTION_EXHIBITS_TAPPED")
            val intent = Intent(this, ConventionActivity::class.java)
            // If the show has not loaded yet, a null id is put in the extra.
            intent.putExtra("CONVENTION_SHOW_ID", viewModel.show.value?.showId)

            startActivity(intent)
        }
        findViewById<FrameLayout>(R.id.seminar_cta_button).setOnClickListener {
            analyticsManager.trackCustomEvent("CONVENTION_SEMINARS_TAPPED")

            val intent = Intent(this, VideoFeedActivity::class.java)
            intent.putExtra("CONVENTION_SHOW_ID", viewModel.show.value?.showId)

            startActivity(intent)
        }
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            finish()
        }


        // The observer calls configureView on every show emission, including a value already held
        // by a ViewModel retained across recreation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ConventionViewModel::class.java).also {
            observe(it.show) {
                configureView()
            }
        }

        val showId = intent.getStringExtra("CONVENTION_SHOW_ID")
        // With a missing or empty id no request is made; the cards are filled only if show already
        // holds a value.
        if (!showId.isNullOrEmpty()) {
            viewModel.getShow(showId)
        }
    }

    private fun configureView() {
        // Reads the current value rather than the observed one, and does nothing while show is
        // null.
        viewModel.show.value?.run {
            findViewById<TextView>(R.id.seminar_title).text = seminarsTitle
            findViewById<TextView>(R.id.seminar_description).text = seminarsDescription
            findViewById<TextView>(R.id.seminar_cta_text).text = seminarsCTA
            // Each image gets a bundled drawable as its default.
            findViewById<ImageView>(R.id.seminar_image).setNetworkImageOrDefault(seminarsImageUrl, R.drawable.onboarding3)
            findViewById<TextView>(R.id.exhibit_title).text = exhibitsTitle
            findViewById<TextView>(R.id.exhibit_description).text = exhibitsDescription
            findViewById<TextView>(R.id.exhibit_cta_text).text = exhibitsCTA
            findViewById<ImageView>(R.id.exhibit_image).setNetworkImageOrDefault(exhibitsImageUrl, R.drawable.onboarding1)
        }
    }
}
