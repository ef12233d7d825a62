/*
 * Pages the video feed with integer boundaries, starting at 0. Each next start is the repository's
 * pageSize, whatever the last item is.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository

class VideoFeedDataSource(val feedRepository: FeedRepository) : PagingDataSourceBase({0},maxPageSize = 20){
    init {
        pageLoader = feedRepository::loadVideoFeed
        pageSequencer = {
            Pair(this.feedRepository.pageSize,null)
        }
    }
}
