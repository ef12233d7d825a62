/*
 * Loads the smart feed with deduplication, requesting each next page by the current item count
 * paired with the repository page size, starting from 0.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository

class SmartFeedDataSource(val feedRepository: FeedRepository): PagingDataSourceBase({0}, maxPageSize = feedRepository.pageSize) {

    override val dedupe
        get() = true

    init {
        this.pageLoader = feedRepository::loadSmartFeed
        this.pageSequencer = {
            Pair(getCount(), feedRepository.pageSize)
        }
    }


}
