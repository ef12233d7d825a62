package mom.social.socialmom.Utilities

import android.os.Bundle

import mom.social.socialmom.core.platform.BaseActivity

/**
 * Shows the PDF at the "URL" extra by handing it to the device's browser or PDF viewer. It closes
 * on its first resume rather than in onCreate, so BaseActivity's onPause still unregisters its
 * receiver; back then returns to the screen that opened it.
 */
class PdfViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SocialMomBrowser.launchBrowser(this, intent.getStringExtra("URL"))
    }

    override fun onResume() {
        super.onResume()
        finish()
    }
}
