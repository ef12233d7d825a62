/*
 * Bundles a possibly absent publication with its PublicationDataState, language and age target
 * into one list row with its own view-type code.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.View.RecyclerView.ViewType

class PublicationParametersViewModel(val publicationData: Publication?, val publicationDataState: PublicationDataState, val language: String?, val targetAge: ArticleAgeTarget?) : ViewType {
    override val viewType: Int = viewTypeInt

    companion object {
        const val viewTypeInt: Int = 0x753452ee
    }
}
