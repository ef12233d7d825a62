package mom.social.socialmom.feature.Convention

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.R
import mom.social.socialmom.View.ArrayAdapters.VideosArrayAdapter
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment
import mom.social.socialmom.feature.FullScreenVideoActivity

/**
 * Video feed of VideoFeedActivity. Only videos in the language picked in the activity are listed,
 * each group of videos sharing a first category under one sticky header.
 */
class ViewVideosFragment : BaseContentFeedFragment() {
    private val itemsHeaderText = ArrayList<String>()
    private lateinit var model: VideoFeedActivity.VideoFeedActivityViewModel

    override fun getTitle(): String {
        return this.getString(R.string.drawer_videos)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.emptyVideosMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.VIDEO_FEED_SCREEN
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.videoFeed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(requireActivity()).get(VideoFeedActivity.VideoFeedActivityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A language picked in the activity reloads the feed with the new filter.
        model.refreshFeed.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                model.refreshFeed.value = false
                refreshContent()
            }
        })
    }

    override fun clearElements() {
        // The adapter holds this same list, so it is emptied together with the content.
        itemsHeaderText.clear()
        super.clearElements()
    }

    override fun addElements(elements: List<Content>) {
        val language = model.language.value
        val videos = elements.filter {
            val videoLanguage = (it as? VideoContent)?.language
            language == null || videoLanguage == null || videoLanguage == language
        }
        contentList.addAll(videos)
        itemsHeaderText.addAll(videos.map { (it as? VideoContent)?.categories?.firstOrNull() ?: "" })
    }

    override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
        // A listed video plays full screen, loaded by its id as its deep link does.
        if (content !is VideoContent) return super.onContentClick(content, imageView, index)
        analyticsManager.trackCustomEvent("CONTENT_TAPPED")
        startActivity(Intent(context, FullScreenVideoActivity::class.java).putExtra(Constants.INTENT_PARAM.CONTENT_ID.value, content.id))
    }

    override fun createAdapter() {
        _adapter = VideosArrayAdapter(contentList, itemsHeaderText)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(StickyHeaderDecoration(_adapter as VideosArrayAdapter))
    }
}
