/*
 * Resolves the pending offers promise with the response's offers list as given, with no filtering,
 * sorting or conversion in between.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import nl.komponents.kovenant.Deferred

internal class LoadOffersSuccess(private val deferred: Deferred<List<Content>, Exception>) : (ContentManagementService.ViewOffersResponse) -> Unit {
    override fun invoke(value: ContentManagementService.ViewOffersResponse) {
        deferred.resolve(value.offers)
    }
}
