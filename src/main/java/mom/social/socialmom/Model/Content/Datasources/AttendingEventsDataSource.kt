/*
 * Serves the user's attending events as one unpaged list, using the data list, loading flags and
 * loadContent that it inherits from ConstantDataSource. The loader is bound to the feed repository
 * at construction. Reads and edits act directly on the inherited data list by index or id. Both
 * load calls return the newly fetched items as a promise.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.ConstantDataSource
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository

import nl.komponents.kovenant.Promise

class AttendingEventsDataSource(val feedRepository: FeedRepository): ConstantDataSource<Content>(), ContentDataSource {

    init {
        // This must be set before any load, since loadContent runs through this loader.
        contentLoader = feedRepository::loadAttendingEvents
    }

    override fun getDataList(): ArrayList<Content> {
        return data
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getContentAt(index: Int): Content {
        return data[index]
    }

    override fun setContentAt(index: Int, content: Content) {
        data[index] = content
    }

    override fun getContentWithId(contentId: String): Content? {
        return data.firstOrNull { it.id == contentId }
    }

    // The query is ignored; attending events are always loaded in full
    override fun resetDataSource(searchQuery: SearchQuery?) {
        resetDataSource()
    }

    override fun loadNextPage(): Promise<List<Content>, Exception> {
        // When a load is already running or no page is left, this resolves with an empty list
        // instead of failing, so callers can call it freely while scrolling.
        if (isLoading) { return Promise.ofSuccess(java.util.ArrayList()) }
        if (!nextPageAvailable) { return Promise.ofSuccess(java.util.ArrayList()) }

        return loadContent()
    }

    override fun insertPageAtHead(): Promise<List<Content>, Exception> {
        if (isLoading) { return Promise.ofSuccess(java.util.ArrayList()) }

        // Unlike loadNextPage, this does not check nextPageAvailable, so a head refresh runs the
        // same full load again.
        return loadContent()
    }

    override fun indexOf(contentId: String): Int? {
        // Returns null rather than -1 when no item has the id.
        val content = data.firstOrNull { it.id == contentId } ?: return null
        return data.indexOf(content)
    }

    fun insertContentAt(index: Int, content: Content) {
        data.add(index, content)
    }

    override fun insertContentAtHead(content: Content) {
        insertContentAt(0, content)
    }

    fun appendContent(content: Content) {
        data.add(content)
    }

    override fun removeContentWithId(contentId: String) {
        // Only the first item with this id is removed, and an unknown id changes nothing.
        val content = data.firstOrNull { it.id == contentId }
        if (content != null) {
            data.remove(content)
        }
    }

    override fun replaceContent(contentId: String, newContent: Content) {
        val content = data.firstOrNull { it.id == contentId }
        if (content != null) {
            data[data.indexOf(content)] = newContent;
        }
    }
}
