/*
 * Replaces the cached content with the edited offer, then resolves the deferred.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Content.Offer

import nl.komponents.kovenant.Deferred

internal class EditOfferSuccessHandler(
    private val feedApi: FeedApi,
    private val deferred: Deferred<Unit, Exception>
) : Function1<Offer, Unit> {
    override fun invoke(offer: Offer) {
        // Done before resolving, so code running on resolution reads the updated offer.
        feedApi.replaceContentInDataSource(offer)
        deferred.resolve(Unit)
    }
}
