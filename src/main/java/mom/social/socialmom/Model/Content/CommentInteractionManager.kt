/*
 * Declares one method that receives a routine taking a ContentDataSource.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource

interface CommentInteractionManager {

    fun synchronizeDataSources(syncRoutine: (sourceDataSource: ContentDataSource) -> Unit)
}
