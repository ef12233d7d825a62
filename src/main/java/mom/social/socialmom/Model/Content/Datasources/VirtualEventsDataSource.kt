/*
 * Supplies virtual events in pages by giving the paging base the repository's loader and page
 * size, with dedupe switched on.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository

class VirtualEventsDataSource(val feedRepository: FeedRepository) : PagingDataSourceBase({ 0 }, feedRepository.pageSize) {

    init {
        pageLoader = feedRepository::loadVirtualEvents

        // Ignores its argument; each next request pairs getCount() with the repository's page
        // size.
        pageSequencer = { _ ->
            Pair(getCount(), feedRepository.pageSize)
        }
    }

    override val dedupe: Boolean
        get() = true

}
