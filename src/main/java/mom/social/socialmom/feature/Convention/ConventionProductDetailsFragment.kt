/*
 * Shows one convention product taken from the activity-scoped ConventionViewModel. The fragment
 * observes productToLoad and fills in the image, description, price and button label. Three click
 * handlers read the product's current value at tap time, so they always act on the product most
 * recently posted. They open a full-screen video player, a full-screen image or the product link
 * in a web view. If the host activity is not a BaseActivity, viewModel stays null and every
 * handler does nothing.
 */
package mom.social.socialmom.feature.Convention

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import java.text.NumberFormat
import java.util.Locale
import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Convention.ConventionProduct
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.WebViewActivity

class ConventionProductDetailsFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_convention_product_details
    /**
     * Scoped to the host activity rather than this fragment, so the same instance is returned to
     * anything else asking that activity's provider for ConventionViewModel.
     */
    private var viewModel: ConventionViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(ConventionViewModel::class.java).apply {
                // Here view is the local inflated root, not getView(), which is not set until
                // onCreateView returns. Posting on it runs configureView later, when requireView()
                // can find the fragment's view.
                viewLifecycleOwner.observe(productToLoad) { view?.post { configureView(it) } }
            }
        }

        // Plays the first video if there is one, otherwise shows the product image full screen
        view?.findViewById<View>(R.id.video_container)?.setOnClickListener {
            // Only the first video is played, with http upgraded to https. When there is no video
            // or its url is null, the let yields null and the elvis falls back to the image; for
            // example, empty videos with imageUrl set opens the image full screen.
            viewModel?.productToLoad?.value?.videos?.firstOrNull()?.url?.replace("http://", "https://")?.let {
                val intent = Intent(context, FullScreenVideoActivity::class.java)
                intent.putStringArrayListExtra(Constants.INTENT_PARAM.VIDEO_URLS.value, arrayListOf(it))
                startActivity(intent)
            }
                    ?: viewModel?.productToLoad?.value?.imageUrl?.let { imageUrl -> showFullScreenImage(imageUrl, requireView().findViewById<ImageView>(R.id.product_image)) }
        }

        view?.findViewById<View>(R.id.play_button)?.setOnClickListener {
            viewModel?.productToLoad?.value?.videos?.let { videos ->
                val intent = Intent(context, FullScreenVideoActivity::class.java)
                // Sends every non-null video URL in order, each upgraded to https. The button is
                // only visible when configureView found videos.
                intent.putStringArrayListExtra(Constants.INTENT_PARAM.VIDEO_URLS.value, ArrayList(videos.mapNotNull { it.url?.replace("http://", "https://") }))
                startActivity(intent)
            }
        }

        view?.findViewById<View>(R.id.buy_button)?.setOnClickListener {
            // Nothing happens, not even the analytics event, unless both a product and its link
            // exist.
            val product = viewModel?.productToLoad?.value ?: return@setOnClickListener
            val link = product.link ?: return@setOnClickListener
            // Missing ids are sent as empty strings, so the event always carries both keys.
            analyticsManager.trackCustomEvent("CONVENTION_PRODUCT_CTA_TAPPED", hashMapOf("ID" to (product.productId
                    ?: ""), "PARENT_ID" to (product.organizationId
                    ?: ""))
            )
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", link)
            startActivityForResult(intent, Constants.ACTIVITY_RESULT.MOMFACE_APPEAL)
        }

        return view
    }

    /**
     * A null product leaves the view untouched.
     */
    fun configureView(product: ConventionProduct?) {
        product?.run {
            requireView().findViewById<ImageView>(R.id.play_button).visibility = if (videos.isNullOrEmpty()) View.GONE else View.VISIBLE

            val upgradedImageUrl = imageUrl?.replace("http://", "https://")
            requireView().findViewById<ImageView>(R.id.product_image).setNetworkImage(upgradedImageUrl)

            // Falls back to shortDescription when description is null or empty.
            requireView().findViewById<TextView>(R.id.product_description).text = if (!description.isNullOrEmpty()) {
                description
            } else {
                shortDescription
            }
            // Prices are formatted as Canadian dollars whatever the device locale; for example,
            // 12.5 becomes "$12.50".
            val numberFormat = NumberFormat.getCurrencyInstance(Locale.CANADA)

            try {
                var text = numberFormat.format(price)
                // A zero price shows the "free" string instead of "$0.00".
                if (price == 0f) {
                    text = getString(R.string.free)
                }
                requireView().findViewById<TextView>(R.id.priceTextView).text = text
            } catch (e: Exception) {
                requireView().findViewById<TextView>(R.id.priceTextView).visibility = View.GONE
            }
            // With no linkText the button falls back to the generic buy label.
            if (linkText.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.buy_button_text).text = getString(R.string.buy)
            } else {
                requireView().findViewById<TextView>(R.id.buy_button_text).text = linkText
            }
        }
    }
}
