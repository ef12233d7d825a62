package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

class PublicationsDataSource(val feedRepository: FeedRepository): ContentDataSourceBase({ DateTime.now() }, pageSize = feedRepository.pageSize) {

    init {
        this.pageLoader = feedRepository::loadPublications
        // The next page ends 1 ms before the boundary item's createdAt so that item is not
        // fetched again. With no timestamp it falls back to now.
        this.pageSequencer = { boundaryContent ->
            val createdAt = boundaryContent.createdAt
            Pair(createdAt?.minusMillis(1) ?: DateTime.now(),null)
        }
    }
}
