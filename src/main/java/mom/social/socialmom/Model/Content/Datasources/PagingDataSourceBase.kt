/*
 * Adapts the generic PagedDataSource, keyed by integer offsets, to the ContentDataSource contract.
 * Reads and edits go straight to the inherited data list. Id lookups scan that list for the first
 * item with a matching id. Reset restarts at offset 0, and head insertion requests at the current
 * count, both with maxPageSize items.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.PagedDataSource
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery
import nl.komponents.kovenant.Promise
import org.joda.time.DateTime

abstract class PagingDataSourceBase(offset: () -> Int, maxPageSize: Int)
    : PagedDataSource<Content, Int>(offset, maxPageSize, maxPageSize), ContentDataSource {

    override fun getDataList(): ArrayList<Content> = data

    /**
     * The count adds the base class's repeatCount to the real items, so it can exceed data.size.
     */
    override fun getCount(): Int
            = data.size + repeatCount

    override fun getContentAt(index: Int): Content = data[index]

    override fun setContentAt(index: Int, content: Content) { data[index] = content }

    override fun getContentWithId(contentId: String): Content? =  data.firstOrNull { it.id == contentId }

    /**
     * The query is stored before the restart at offset 0, so it is in place when that call runs.
     */
    override fun resetDataSource(searchQuery: SearchQuery?) {
        query = searchQuery
        this.resetDataSource(0, maxPageSize)
    }

    override fun insertPageAtHead(): Promise<List<Content>, Exception> {
        if(isLoading) return Promise.ofSuccess(ArrayList<Content>())

        var insertAfterId = if(data.size > 0) {
            val firstCreated: DateTime? = data.first().createdAt
            firstCreated?.plusMillis(1)
        }
        else {
            null
        }

        // The head page is requested at offset getCount(), which includes repeatCount, for up to
        // maxPageSize items.
        return this.insertPageAtHead(getCount(), maxPageSize)
    }

    override fun indexOf(contentId: String) = data.firstOrNull { it.id == contentId }?.let { data.indexOf(it) }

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
        // Only the first item with this id is removed; an unknown id leaves the list unchanged.
        val content = data.firstOrNull { it.id == contentId }

        content?.let { data.remove(it) }
    }

    override fun replaceContent(contentId: String, newContent: Content) {
        val content = data.firstOrNull { it.id == contentId }

        // A missing id does nothing; otherwise the first match is swapped in place and keeps its
        // position.
        with(content) {
            this?.let {
                val indexOf = data.indexOf(this)
                data[indexOf] = newContent
            }
        }
    }
}
