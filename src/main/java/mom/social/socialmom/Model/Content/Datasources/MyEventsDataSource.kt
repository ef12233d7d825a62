/*
 * Holds the user's events in the inherited data list and lets screens read and edit that list by
 * position or by content id. The contentLoader set in init fetches the events from
 * FeedRepository.loadMyEvents, and both loading methods pass through loadContent. Lookups by id
 * use the first item with a matching id.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.ConstantDataSource
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise

class MyEventsDataSource(val feedRepository: FeedRepository) : ConstantDataSource<Content>(), ContentDataSource {

    init {
        // The lambda means the repository is called each time the base class runs the loader,
        // rather than once here.
        contentLoader = { feedRepository.loadMyEvents() }
    }

    override fun getDataList(): ArrayList<Content>
        = data

    override fun getCount(): Int
        = data.size

    override fun getContentAt(index: Int) : Content {
        return data[index]
    }

    override fun setContentAt(index: Int, content: Content) {
        data[index] = content
    }

    override fun getContentWithId(contentId: String) : Content? {
        return data.firstOrNull { it.id == contentId }
    }

    override fun resetDataSource(searchQuery: SearchQuery?) {
        // The search query is ignored, so this is the parameterless reset from ConstantDataSource.
        return super.resetDataSource()
    }

    override fun loadNextPage(): Promise<List<Content>, Exception> {
        // Both guards return an empty successful result rather than an error, so a call made
        // during a load, or after the last page, adds nothing.
        if (isLoading) return Promise.ofSuccess(arrayListOf())
        if (!nextPageAvailable) return Promise.ofSuccess(arrayListOf())
        return loadContent()
    }

    override fun insertPageAtHead(): Promise<List<Content>, Exception> {
        // Unlike loadNextPage, this does not check nextPageAvailable, so it reloads whenever no
        // load is running.
        if (isLoading) return Promise.ofSuccess(arrayListOf())
        return loadContent()
    }

    override fun indexOf(contentId: String) : Int? {
        // Returns null when no item has this id.
        val content = data.firstOrNull { it.id == contentId } ?: return null
        return data.indexOf(content)
    }

    fun insertContentAt(index: Int, content: Content) {
        // The index must be in 0..size, otherwise add throws IndexOutOfBoundsException.
        data.add(index, content)
    }

    override fun insertContentAtHead(content: Content) {
        insertContentAt(0, content)
    }

    fun appendContent(content: Content) {
        data.add(content)
    }

    override fun removeContentWithId(contentId: String) {
        // Does nothing when the id is absent.
        val content = data.firstOrNull { it.id == contentId }
        if (content != null)
            data.remove(content)
    }

    override fun replaceContent(contentId: String, newContent: Content) {
        val content = data.firstOrNull { it.id == contentId }
        if (content != null) {
            val index = data.indexOf(content)
            data[index] = newContent
        }
    }
}
