/*
 * Holds a list of items that grows page by page through the pageLoader function, and remembers the
 * start and end boundaries to request next. loadNextPage appends the next page after the current
 * data. insertPageAtHead loads a page for given boundaries and either puts it in front of the data
 * or, when it reaches maxPageSize, replaces the data entirely. After a non-empty load,
 * pageSequencer turns a last item into the following page's boundaries. While a load is running,
 * isLoading makes further calls return an already-succeeded empty list without calling pageLoader.
 */
package mom.social.socialmom.Model.Common

import mom.social.socialmom.Model.Content.SearchQuery
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

/**
 * The start boundary is given as a function that is evaluated once during construction, while the
 * end boundary may be null.
 */
open class PagedDataSource<DataType, PageBoundaryType>(initialPageStartBoundary: () -> PageBoundaryType, initialPageEndBoundary: PageBoundaryType?, maxPageSize: Int) {

    var isLoading: Boolean = false
    var data: ArrayList<DataType> = arrayListOf()
    /**
     * Cleared when a page comes back empty or singlePage is set; only resetDataSource and a full
     * page from insertPageAtHead set it back to true.
     */
    var nextPageAvailable: Boolean = true
    var nextPageStartBoundary: PageBoundaryType
    var nextPageEndBoundary: PageBoundaryType?
    var maxPageSize: Int = 0
    var pageLoader: ((searchQuery: SearchQuery?, pageStartBoundary: PageBoundaryType, pageEndBoundary: PageBoundaryType?) -> Promise<List<DataType>, Exception>)? = null
    var pageSequencer: ((data: DataType) -> Pair<PageBoundaryType, PageBoundaryType?>)? = null  // defines the structure and sequence order of the pages; can be null if only one page exists
    fun isEmpty(): Boolean
        = data.isEmpty()
    var singlePage: Boolean = false
    var query: SearchQuery? = null
    /**
     * Subclasses can override this to skip items already in data, compared with equals, which
     * scans the whole list once for each new item.
     */
    open val dedupe: Boolean = false
    /**
     * Counts the items skipped as duplicates across loads; only resetDataSource sets it back to
     * zero.
     */
    var repeatCount: Int = 0


    init {
        this.nextPageStartBoundary = initialPageStartBoundary()
        this.nextPageEndBoundary = initialPageEndBoundary
        this.maxPageSize = maxPageSize
    }


    /**
     * Does not touch isLoading, so a load still running will add its page to the emptied list when
     * it completes.
     */
    open fun resetDataSource(initialPageStartBoundary: PageBoundaryType, initialPageEndBoundary: PageBoundaryType?) {
        this.data.clear()
        this.nextPageStartBoundary = initialPageStartBoundary
        this.nextPageEndBoundary = initialPageEndBoundary
        this.nextPageAvailable = true
        this.repeatCount = 0
    }

    open fun loadNextPage(): Promise<List<DataType>, Exception> {
        if (this.pageLoader == null || this.pageSequencer == null) {
        }

        // A running load and the end of paging both give the same empty success, so callers cannot
        // tell them apart from the result.
        if (this.isLoading || !this.nextPageAvailable) {
            return Promise.ofSuccess(arrayListOf())
        }

        this.isLoading = true
        val deferred = deferred<List<DataType>, java.lang.Exception>()

        val pageLoader: (searchQuery: SearchQuery?, pageStartBoundary: PageBoundaryType, pageEndBoundary: PageBoundaryType?) -> Promise<List<DataType>, Exception>
        pageLoader = this.pageLoader!!
        pageLoader(query,
                nextPageStartBoundary,
                nextPageEndBoundary)
                .success { newPage ->
                    // empty page?
                    if (newPage.isEmpty()) {
                        // Boundaries are left as they were, and every later call returns an empty
                        // list until resetDataSource.
                        this.nextPageAvailable = false
                    }
                    else {
                        // data
                        if (dedupe) {
                            newPage.forEach {
                                if (this.data.contains(it)) {
                                    this.repeatCount++
                                }
                                else {
                                    this.data.add(it)
                                }
                            }
                        } else {
                            this.data.addAll(newPage)
                        }

                        if (this.singlePage) {
                            // no paging required
                            this.nextPageAvailable = false
                        }
                        else {
                            // page bounds
                            val pageSequencer = this.pageSequencer!!
                            // Uses the last item of the fetched page rather than of data, so
                            // boundaries advance even when every item was a duplicate; the
                            // non-null assertion throws if pageSequencer is unset.
                            val pageBoundaries = pageSequencer(newPage.last())
                            this.nextPageStartBoundary = pageBoundaries.first
                            this.nextPageEndBoundary = pageBoundaries.second
                        }
                    }

                    // Cleared before resolving, so a success handler on the returned promise can
                    // start the next load.
                    this.isLoading = false
                    deferred.resolve(newPage)
                }
                .fail { error ->
                    this.isLoading = false
                    deferred.reject(error)
                }
        return deferred.promise
    }

    fun insertPageAtHead(pageStartBoundary: PageBoundaryType, pageEndBoundary: PageBoundaryType?): Promise<List<DataType>, Exception> {
        if (this.pageLoader == null || this.pageSequencer == null) {
        }

        // Unlike loadNextPage, this ignores nextPageAvailable, so it can still fetch items after
        // paging has ended.
        if (this.isLoading) {
            return Promise.ofSuccess(arrayListOf())
        }

        this.isLoading = true
        val deferred = deferred<List<DataType>, java.lang.Exception>()

        val pageLoader: (searchQuery: SearchQuery?, pageStartBoundary: PageBoundaryType, pageEndBoundary: PageBoundaryType?) -> Promise<List<DataType>, Exception>
        pageLoader = this.pageLoader!!
        pageLoader(query, pageStartBoundary, pageEndBoundary)
                .success { newPage ->

                    if (newPage.size >= this.maxPageSize) { // check the page size
                        // page filled up to the max page size; replace entire dataset
                        this.nextPageAvailable = true  // allow for other pages to fetch since the dataset size was limited by server

                        // replace the dataset
                        this.data.clear()
                        this.data.addAll(newPage)

                        val pageSequencer = this.pageSequencer!!
                        val pageBoundaries = pageSequencer(newPage.last())
                        this.nextPageStartBoundary = pageBoundaries.first
                        this.nextPageEndBoundary = pageBoundaries.second
                    }
                    else {
                        // page smaller than the max page size; insert it before the existing data
                        this.data.addAll(0, newPage)  // insert the page at head

                        // page bounds
                        if (this.data.size > 0) {
                            val pageSequencer = this.pageSequencer!!
                            val pageBoundaries = pageSequencer(this.data.last())
                            this.nextPageStartBoundary = pageBoundaries.first
                            this.nextPageEndBoundary = pageBoundaries.second
                        }
                        else {
                            this.nextPageStartBoundary = pageStartBoundary
                            this.nextPageEndBoundary = pageEndBoundary
                        }
                    }


                    this.isLoading = false
                    deferred.resolve(newPage)
                }
                .fail { error ->
                    this.isLoading = false
                    deferred.reject(error)
                }
        return deferred.promise
    }
}
