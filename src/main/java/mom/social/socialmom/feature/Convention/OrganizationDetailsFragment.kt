/*
 * Shows one convention organization: it colors the header from the organization's color, shows
 * either a logo or a title, lists its products in a grid and plays its videos as a playlist or
 * else shows a hero image. The organization comes from an activity-scoped ConventionViewModel,
 * looked up by the id passed in the arguments. The player's lifecycle follows the fragment's:
 * onPause pauses it, onStop saves the position and releases it, and onResume either resumes it or
 * builds a new one through configureVideo. The player events, the product taps and the header's
 * social and contact taps each come back to this fragment.
 */
package mom.social.socialmom.feature.Convention

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.fragment_organization_details.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionProduct
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Convention.RecyclerView.ConvetionOrganizationHeaderViewHolderDelegate
import mom.social.socialmom.feature.Convention.RecyclerView.ConvetionProductViewHolderDelegate
import mom.social.socialmom.feature.Convention.RecyclerView.ProductAdapter

import nl.komponents.kovenant.ui.successUi

class OrganizationDetailsFragment : BaseFragment(), ConvetionProductViewHolderDelegate, Player.EventListener, ConvetionOrganizationHeaderViewHolderDelegate {

    override fun getLayoutRes(): Int = R.layout.fragment_organization_details
    private var viewModel: ConventionViewModel? = null
    private var index: Int = -1
    private var organizationId: String = ""
    private var initialized: Boolean = false
    /**
     * Null until the first onStop, so the first playback starts from the beginning. After that it
     * holds the millisecond offset that configureVideo seeks back to.
     */
    private var videoPosition: Long? = null
    /**
     * Index of the playlist item that was playing when onStop ran. Used with videoPosition.
     */
    private var videoWindowIndex: Int = 0

    /**
     * Logs the tap with the product and parent ids, using empty strings for missing ids, and then
     * hands the product to the view model.
     */
    override fun itemSelected(product: ConventionProduct) {
        val params = hashMapOf("ID" to (product.productId ?: ""), "PARENT_ID" to (product.organizationId ?: ""))
        analyticsManager.trackCustomEvent("CONVENTION_PRODUCT_TAPPED", params)
        viewModel?.itemSelected(product)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity as? BaseActivity
        // The view model is scoped to the activity, so the fragment reads the same organization
        // and product data the activity already holds. If the host is not a BaseActivity, it stays
        // null and every viewModel?. call does nothing.
        viewModel = activity?.let { ViewModelProvider(it, viewModelFactory).get(ConventionViewModel::class.java) }
        index = arguments?.getInt("INDEX") ?: -1
        organizationId = arguments?.getString("CONVENTION_ORGNANIZATION_ID") ?: ""
    }

    /**
     * Keeps the screen on only while playback is meant to run and the player is buffering or
     * ready. The spinner shows only while buffering.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
            simpleExoPlayerView.keepScreenOn = true
        } else {// playback end and pause state
            simpleExoPlayerView.keepScreenOn = false
        }

        if (playbackState == Player.STATE_BUFFERING) {//player is loading
            progress_bar.visibility = View.VISIBLE
        } else {
            progress_bar.visibility = View.GONE
        }
    }
    /**
     * The player is released rather than kept. Clearing initialized makes the next onResume build
     * a fresh player and seek to the saved window and position.
     */
    override fun onStop() {

        // The synthetic view can be null once the view is gone, so this check guards the saving
        // and the release.
        if (simpleExoPlayerView != null) {
            videoPosition = simpleExoPlayerView.player?.currentPosition
            videoWindowIndex = simpleExoPlayerView.player?.currentWindowIndex ?: 0
            simpleExoPlayerView.player?.removeListener(this)
            simpleExoPlayerView.player?.stop()
            simpleExoPlayerView.player?.release()
            initialized = false
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        val params = hashMapOf("ID" to (getOrganization()?.organizationId ?: ""))
        analyticsManager.trackCustomEvent("CONVENTION_ORGANIZATION_VIEWED", params)
        // After a pause without a stop the player still exists, so playback just resumes.
        // Otherwise a new player is built from every video that has a non-null url.
        if (initialized) {
            simpleExoPlayerView.player?.playWhenReady = true
        } else {
            getOrganization()?.videos?.mapNotNull { it.url }?.let {
                configureVideo(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This only pauses the player and keeps its position and buffer, so onResume can continue
        // from the same spot.
        if (simpleExoPlayerView != null) {
            simpleExoPlayerView.player?.playWhenReady = false
        }
    }

    private fun configureView(exhibit: ConventionOrganization) {
        viewModel?.getProductsForOrganization(exhibit)?.successUi {
            configureList(it)
        }

        // The logo is loaded over https. When there is no logo, the title text is shown instead.
        val logoUrl = exhibit.logoUrl?.replace("http://", "https://")
        if (logoUrl != null) {
            logo_image.setNetworkImage(logoUrl)
        } else if (title != null && exhibit.title != null){
            title.text = exhibit.title
        }

        // A color without "#" gets one added first, so "FF0000" parses as red. A missing or
        // unparseable color falls back to white.
        val rgb = try {
            exhibit.color?.let { if (it.startsWith("#")) Color.parseColor(it) else Color.parseColor("#$it") } ?: run { Color.parseColor("#FFFFFF") }
        } catch (e: Exception) {
            Color.parseColor("#FFFFFF")
        }
        // Dark backgrounds get white text and light ones get black. For example, white has
        // luminance 1.0, which gives black text.
        val textColor = if (ColorUtils.calculateLuminance(rgb) < 0.5) {
            Color.WHITE
        } else {
            Color.BLACK
        }
        title.setTextColor(textColor)
        main_appbar.setBackgroundColor(rgb)
        main_collapsing.setContentScrimColor(rgb)
        view?.setBackgroundColor(rgb)


        // With no videos, the player and spinner are hidden and the hero image is shown if there
        // is one. Otherwise only the player's visibility is set here, and onResume starts the
        // playback.
        if ((exhibit.videos ?: arrayListOf()).isEmpty()) {
            simpleExoPlayerView.visibility = View.GONE
            progress_bar.visibility = View.GONE
            exhibit.imageUrl?.replace("http://", "https://")?.let {
                hero_image.setNetworkImage(it)
                hero_image.visibility = View.VISIBLE
            } ?: run {
                hero_image.visibility = View.GONE
            }
            return
        } else {
            simpleExoPlayerView.visibility = View.VISIBLE
        }
    }

    override fun socialLinkSelected(url: String?, socialChannels: AnalyticsManager.Companion.SOCIAL_CHANNELS) {
        val params = hashMapOf("ID" to (getOrganization()?.organizationId ?: ""), "CHANNEL" to socialChannels.name)
        analyticsManager.trackCustomEvent("CONVENTION_ORGANIZATION_SOCIAL_TAPPED", params)
        // The URL is passed to the browser as it is, and nothing happens if the fragment is not
        // attached to a context.
        context?.let { SocialMomBrowser.launchBrowser(it, url) }
    }

    override fun contactMeSelected() {
        val params = hashMapOf("ID" to (getOrganization()?.organizationId ?: ""))
        analyticsManager.trackCustomEvent("CONVENTION_ORGANIZATION_CONTACT_TAPPED", params)
        val editDialog = OrganizationContactDialogFragment()
        val arg = Bundle()
        // The dialog gets the organization as a Serializable argument, so ConventionOrganization
        // must be Serializable.
        arg.putSerializable("ConventionOrganization", getOrganization())
        editDialog.arguments = arg
        editDialog.show(childFragmentManager,"dialog")
    }

    private fun configureList(products: List<ConventionProduct>) {
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager
            // One product gets a single column. With two or more, the grid has two columns and the
            // header at position 0 spans both. For example, 3 products give a header row followed
            // by rows of 2 and 1.
            layoutManager?.spanCount = if (products.size > 1) 2 else 1
            if (layoutManager != null && layoutManager.spanCount == 2) {
                // The header takes the full row
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0) {
                            2
                        } else 1
                    }
                }
            }
            // This fragment is passed in twice, as the product tap delegate and as the header
            // delegate.
            recyclerView.adapter = ProductAdapter(products, this, getOrganization(), this)
        }
    }

    /**
     * The first URL becomes the first item of the ConcatenatingMediaSource, and every later URL is
     * appended in order, so 3 URLs make a playlist of 3 items. Every URL is rewritten to https.
     */
    private fun configureVideo(videoUrls: List<String>) {
        videoUrls.firstOrNull()?.also { url ->
            url.replace("http://", "https://")?.let { videoUrl ->

                context?.let {
                    val trackSelector: DefaultTrackSelector = DefaultTrackSelector(it, AdaptiveTrackSelection.Factory())
                    trackSelector.setParameters(DefaultTrackSelector.ParametersBuilder(it).setRendererDisabled(2, true).build())
                    // This is set before the player exists, so onResume will not build a second
                    // player for this view.
                    initialized = true
                    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(it)
                            .setTrackSelector(trackSelector)
                            .build()
                    simpleExoPlayerView.setPlayer(player)
                    val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(it, Util.getUserAgent(it, "social.mom.android"))
                    player.addListener(this)
                    simpleExoPlayerView.player?.addListener(this)
                    player.playWhenReady = true
                    val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
                    val concatenatedSource  = ConcatenatingMediaSource(videoSource)
                    if (videoUrls.size > 1) {
                        for (index in 1 until videoUrls.size) {
                            videoUrls[index].replace("http://", "https://")?.let{ url ->
                                val newSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
                                concatenatedSource.addMediaSource(newSource)
                            } ?: return
                        }
                    }

                    player.prepare(concatenatedSource )
                    // Auto-show is turned off and the controller hidden, so the controls do not
                    // cover the video when it starts.
                    simpleExoPlayerView.controllerAutoShow = false
                    simpleExoPlayerView.hideController()
                    // Restores the position saved in onStop. It is applied within the item
                    // that was playing when onStop ran.
                    videoPosition?.let{
                        // The window index picks the playlist item and the position is the offset
                        // within that item.
                        simpleExoPlayerView.player?.seekTo(videoWindowIndex, it)
                    }
                }
            }
        }
    }

    /**
     * Looks up the organization by the id from the arguments first, and falls back to the view
     * model's organizationToLoad when that lookup gives null.
     */
    private fun getOrganization(): ConventionOrganization? {
        viewModel?.getOrganization(this.organizationId)?.let {
            return it
        }
        return viewModel?.organizationToLoad?.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The call is posted so it runs after onCreateView has returned and the fragment's view is
        // set, which the synthetic view lookups inside configureView need. If there is no
        // organization, the view is left as it is.
        view?.post {
            val organization = getOrganization() ?: return@post
            configureView(organization)
        }
        return view
    }
}
