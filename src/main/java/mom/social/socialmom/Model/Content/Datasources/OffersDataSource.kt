/*
 * Presents offers through a flat list that mirrors an InternalOffersDataSource, which does the
 * actual paging against the FeedRepository. Loading state and next-page availability are read
 * straight from the inner source. Each successful load result is copied into consolidatedOffers.
 * Insert, remove and replace edits are applied to both lists so they stay in step, and
 * resetDataSource clears both.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import org.joda.time.DateTime

class OffersDataSource(val feedRepository: FeedRepository): ContentDataSource {
    /**
     * Holds every offer shown, in display order; tail loads append to its end and head loads
     * prepend to it or replace it.
     */
    val consolidatedOffers = ArrayList<Content>()

    private val internalOffers = InternalOffersDataSource(feedRepository)

    override fun getDataList(): ArrayList<Content>
        = consolidatedOffers

    override fun getCount(): Int
        = consolidatedOffers.size

    override fun getContentAt(index: Int): Content = consolidatedOffers.get(index)

    override fun setContentAt(index: Int, content: Content) {
        // The old id is captured before overwriting because the inner source is updated by that
        // id; reading it after the assignment would give the new content's id and miss the stale
        // entry.
        val id = consolidatedOffers[index].id
        consolidatedOffers[index] = content

        internalOffers.replaceContent(id, content)
    }

    override fun getContentWithId(contentId: String): Content? = consolidatedOffers.firstOrNull { it.id == contentId }

    override fun isEmpty(): Boolean = consolidatedOffers.isEmpty()

    override val isLoading: Boolean
        get() = internalOffers.isLoading

    override val nextPageAvailable: Boolean
        get() = internalOffers.nextPageAvailable

    override fun resetDataSource(searchQuery: SearchQuery?) {
        internalOffers.resetDataSource(searchQuery)
        consolidatedOffers.clear()
    }

    override fun loadNextPage(): Promise<ArrayList<Content>, Exception> {
        // A call made while a load is running, or after the last page, resolves at once with an
        // empty list, so repeated scroll triggers add nothing.
        if (internalOffers.isLoading || !internalOffers.nextPageAvailable) {
            return Promise.ofSuccess(ArrayList<Content>())
        }

        val deferred = deferred<ArrayList<Content>, Exception>()

        val newContent = ArrayList<Content>()

        internalOffers.loadNextPage()
            .success {
                newContent.addAll(it)
                consolidatedOffers.addAll(newContent)
                deferred.resolve(newContent)
            }
            .fail(deferred::reject)

        return deferred.promise
    }

    override fun insertPageAtHead(): Promise<ArrayList<Content>, Exception> {
        if (internalOffers.isLoading) return Promise.ofSuccess(ArrayList<Content>())

        val deferred = deferred<ArrayList<Content>, Exception>()

        // The lower bound is one millisecond after the inner head item's createdAt, so
        // 12:00:00.000 gives 12:00:00.001. It is null when the inner list is empty or that item
        // has no createdAt.
        val insertAfter = if (internalOffers.getCount() > 0) {
            internalOffers.data.first().createdAt?.plusMillis(1)
        } else {
            null
        }

        internalOffers.insertPageAtHead(DateTime.now(), insertAfter)
            .success { loadedContent ->
                // A full page means the gap to the existing offers may not be closed, so start over
                if (loadedContent.size >= internalOffers.maxPageSize) {
                    consolidatedOffers.clear()
                    consolidatedOffers.addAll(loadedContent)
                } else {
                    // A short page is taken as closing the gap, so it is placed in front of the
                    // offers already held.
                    consolidatedOffers.addAll(0, loadedContent)
                }

                // Resolves with a copy, so a caller holding the result is unaffected by later
                // changes to consolidatedOffers.
                deferred.resolve(ArrayList(loadedContent))
            }
            .fail(deferred::reject)

        return deferred.promise
    }

    override fun indexOf(contentId: String): Int? {
        // Returns null when no offer has this id; otherwise it returns the position of the first
        // match.
        val content = consolidatedOffers.firstOrNull { it.id == contentId } ?: return null
        return consolidatedOffers.indexOf(content)
    }

    override fun insertContentAtHead(content: Content) {
        consolidatedOffers.add(0, content)
        internalOffers.insertContentAtHead(content)
    }

    override fun removeContentWithId(contentId: String) {
        val content = consolidatedOffers.firstOrNull { it.id == contentId }
        if (content != null) {
            consolidatedOffers.remove(content)
        }

        // The inner source is told to remove the id even when it was absent from the consolidated
        // list.
        internalOffers.removeContentWithId(contentId)
    }

    override fun replaceContent(contentId: String, newContent: Content) {
        val content = consolidatedOffers.firstOrNull { it.id == contentId }
        if (content != null) {
            val indexOf = consolidatedOffers.indexOf(content)

            consolidatedOffers[indexOf] = newContent
        }

        // The inner source is updated even when the id was not found in the consolidated list.
        internalOffers.replaceContent(contentId, newContent)
    }
}
