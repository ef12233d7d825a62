/*
 * Pages one user's content backward in creation time, starting now. The query filters by userId
 * with favorites off and radius 0. Each next page starts 1 ms before the last item's createdAt, or
 * at now if it has none.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

class UserContentDataSource(feedRepository: FeedRepository,userId: String) : ContentDataSourceBase({ DateTime.now() },pageSize = feedRepository.pageSize) {
    // This is the same list object as the base data, not a copy.
    private val dataList: ArrayList<Content> = data

    override fun getDataList(): ArrayList<Content> {
        return dataList
    }
    init {
        query = SearchQuery(showFavorites =  false,feedRadius = 0,userId = userId)
        pageLoader = feedRepository::loadUserContent
        pageSequencer = {
            Pair(it.createdAt?.minusMillis(1) ?: DateTime.now(),null)
        }
    }

    fun resetDataSource(){
         // Rebuilds the query, keeping only the current userId.
         query = SearchQuery(showFavorites = false, feedRadius = 0, userId = query?.userId)

        resetDataSource(DateTime.now(), null)
    }
}
