/*
 * Implements ContentDataSource on top of PagedDataSource, whose pages are bounded by DateTime
 * values. A reset stores the query and restarts from a time supplied by the injected generator. A
 * head insert fetches anything newer than the first held item. Edits by index or id act on the
 * inherited data list, which is treated as newest first.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.PagedDataSource
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery

import nl.komponents.kovenant.Promise

import org.joda.time.DateTime

abstract class ContentDataSourceBase(
    val firstPageLoadDateTimeGenerator: () -> DateTime,
    sortPicker: DateTime? = null,
    pageSize: Int
) : PagedDataSource<Content, DateTime>(firstPageLoadDateTimeGenerator, sortPicker, pageSize), ContentDataSource  {

    /**
     * Keeps the list that data refers to at construction, so getDataList returns that same list
     * object.
     */
    private val dataList: ArrayList<Content> = data

    override fun getDataList(): ArrayList<Content> {
        return dataList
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

    override fun resetDataSource(searchQuery: SearchQuery?) {
        query = searchQuery
        // The restart time comes from the generator rather than a fixed now, so whoever builds
        // this source decides where the first page begins.
        this.resetDataSource(firstPageLoadDateTimeGenerator.invoke(), null)
    }

    // Loads everything between now and just after the newest item already held
    override fun insertPageAtHead(): Promise<List<Content>, Exception> {
        if (isLoading) { return Promise.ofSuccess(ArrayList()) }

        var newStartBoundary: DateTime? = null
        if (this.data.size > 0) {
            // One millisecond is added so the newest held item is not fetched again: if it was
            // created at 10:00:00.000, the lower bound becomes 10:00:00.001. An empty list or a
            // null createdAt leaves the bound null.
            newStartBoundary = this.data.first().createdAt?.plusMillis(1)
        }

        val now = DateTime.now()
        return this.insertPageAtHead(now, newStartBoundary)
    }

    override fun indexOf(contentId: String): Int? {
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
