/*
 * Models a convention product that shows in lists under one fixed view type and can be turned into
 * a VideoContent that carries its first video's URL.
 */
package mom.social.socialmom.Model.Convention

import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.View.RecyclerView.ViewType
import org.joda.time.DateTime

class ConventionProduct(var productId: String?,
                        var organizationId: String?,
                        var imageUrl: String?,
                        var title: String?,
                        var linkText: String?,
                        var link: String?,
                        var price: Float?,
                        var priceUnit: String?,
                        var description: String?,
                        var shortDescription: String?,
                        var videos: List<ConventionVideo>?) : ViewType {
    /**
     * Every instance returns the same companion constant, so all products share one view type.
     */
    override val viewType: Int get() {
        return viewTypeInt
    }

    fun toVideoContent() : VideoContent {
        // A null productId is passed on as the empty string.
        val id = productId ?: ""
        // The timestamp is the moment of conversion, not a date taken from the product.
        val time = DateTime.now()
        val shortDescription = this.shortDescription
        val title = this.title
        val imageUrl = this.imageUrl
        val videos = this.videos
        // This is null when videos is null or empty, and only the first video's URL is used.
        val url = videos?.firstOrNull()?.url
        return VideoContent(id, time, shortDescription, title, imageUrl, null, null, null, url, null, null, null, null)
    }

    companion object {
        val viewTypeInt = 124614718
    }

}
