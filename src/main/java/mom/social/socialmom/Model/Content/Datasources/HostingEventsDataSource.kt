/*
 * Holds hosting events in the inherited data list, which is filled through the repository's
 * loadHostingEvents, and exposes that list through the ContentDataSource interface. Both paging
 * calls lead into loadContent, but while a load is running they return an empty successful promise
 * instead. Edits change the list directly, by position or by the first item with a matching id.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.ConstantDataSource
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise

/**
 * This class serves as the storage for the hosting events
 */

class HostingEventsDataSource(val feedRepository: FeedRepository) : ConstantDataSource<Content>(), ContentDataSource  {

    init {
        contentLoader = feedRepository::loadHostingEvents
    }

    override fun getDataList(): ArrayList<Content> {
        return this.data
    }

    override fun getCount(): Int {
        return this.data.size
    }

    override fun getContentAt(index: Int): Content {
        return this.data[index]
    }

    override fun setContentAt(index: Int, content: Content) {
        this.data[index] = content
    }

    override fun getContentWithId(contentId: String): Content? {
        for (content in data) {
            if (content.id == contentId) {
                return content
            }
        }
        return null
    }

    /**
     * The search query is not used; this delegates to the parameterless reset.
     */
    override fun resetDataSource(searchQuery: SearchQuery?) {
        resetDataSource()
    }

    /**
     * Returns an empty success without loading while a load is running or once nextPageAvailable
     * is false.
     */
    override fun loadNextPage(): Promise<List<Content>, Exception> {
        return when {
            isLoading -> Promise.ofSuccess(arrayListOf())
            !nextPageAvailable -> Promise.ofSuccess(arrayListOf())
            else -> {
                loadContent()
            }
        }
    }

    /**
     * Unlike loadNextPage, this ignores nextPageAvailable, so a refresh still loads after the end
     * is reached.
     */
    override fun insertPageAtHead(): Promise<List<Content>, Exception> {
        return when {
            isLoading -> Promise.ofSuccess(arrayListOf())
            else -> loadContent()
        }
    }

    override fun indexOf(contentId: String): Int?{
        val content = data.firstOrNull { it.id == contentId } ?: return null
        return this.data.indexOf(content)
    }

    fun insertContentAt(index: Int, content: Content) {
        this.data.add(index, content)
    }

    override fun insertContentAtHead(content: Content) {
        insertContentAt(0, content)
    }

    fun appendContent(content: Content) {
        this.data.add(content)
    }

    /**
     * Only the first item with this id is removed; an unknown id changes nothing.
     */
    override fun removeContentWithId(contentId: String) {
        val content = this.data.firstOrNull { it.id == contentId }
        content?.let {
            this.data.remove(it)
        }
    }

    /**
     * Only the first match is replaced, and it keeps its position; an unknown id leaves the list
     * unchanged.
     */
    override fun replaceContent(contentId: String, newContent: Content) {
        val content = this.data.firstOrNull { it.id == contentId }
        content?.let {
            val index = this.data.indexOf(it)
            this.data[index] = newContent
        }
    }
}
