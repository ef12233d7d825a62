/*
 * Declares the actions a user can take on existing content, each returning a Kovenant promise that
 * resolves with Unit or rejects with an Exception.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource

import nl.komponents.kovenant.Promise

interface ContentInteractionManager {
        fun likeContent(contentId : String,contentType : ContentTypes,isLiked : Boolean) : Promise<Unit,Exception>
        fun deleteContent(contentId : String) : Promise<Unit,Exception>
        fun reportContent(contentId: String,contentType: ContentTypes,reason : ReportReason) : Promise<Unit,Exception>
        fun promoteContent(contentId: String) : Promise<Unit,Exception>

        /**
         * Takes a routine that is meant to run against content data sources, so one change can be
         * applied to their data.
         */
        fun synchronizeDataSources(syncRoutine : (dataSource : ContentDataSource) -> Unit)
}
