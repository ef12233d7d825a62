/*
 * Defines what a feed list of Content offers: reads and writes by index or id, reset with an
 * optional query, and loads that resolve with the fetched items or fail with an Exception.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.SearchQuery

import nl.komponents.kovenant.Promise

interface ContentDataSource {
    fun getCount(): Int
    fun getDataList(): ArrayList<Content>
    fun getContentAt(index: Int): Content
    fun setContentAt(index: Int, content: Content)
    fun getContentWithId(contentId: String): Content?
    val isLoading: Boolean
    fun isEmpty(): Boolean
    val nextPageAvailable: Boolean
    fun resetDataSource(searchQuery: SearchQuery?)
    fun loadNextPage(): Promise<List<Content>, Exception>
    fun insertPageAtHead(): Promise<List<Content>, Exception>
    /**
     * Null means no item with that id is held.
     */
    fun indexOf(contentId: String): Int?
    fun insertContentAtHead(content: Content)
    fun removeContentWithId(contentId: String)
    fun replaceContent(contentId: String, newContent: Content)
}
