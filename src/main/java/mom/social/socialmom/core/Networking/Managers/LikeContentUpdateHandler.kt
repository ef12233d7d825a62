/*
 * Applies a like or unlike to a cached content item, setting its favorite flag and adjusting its
 * like count by one.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource

internal class LikeContentUpdateHandler(
    private val contentId: String,
    private val isLiked: Boolean
) : Function1<ContentDataSource, Unit> {
    override fun invoke(dataSource: ContentDataSource) {
        // Unknown ids change nothing; a null count is taken as 0, so a like sets it to 1.
        dataSource.getContentWithId(contentId)?.apply {
            this.isFavorite = isLiked
            if (isLiked) {
                this.likeCount = (this.likeCount ?: 0) + 1
            } else {
                this.likeCount = (this.likeCount ?: 0) - 1
            }
        }
    }
}
