/*
 * Function object that writes the edited content into whatever data source it is applied to, keyed
 * by that content's own id.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource

internal class ContentDataSourceReplacer(private val editedContent: Content): (ContentDataSource) -> Unit {
    
    override fun invoke(dataSource: ContentDataSource) {
        dataSource.replaceContent(editedContent.id, editedContent)
    }
}
