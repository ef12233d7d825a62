/*
 * Callbacks from an organization header row: a chosen social link with its channel, and contact.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import mom.social.socialmom.core.platform.AnalyticsManager

interface ConvetionOrganizationHeaderViewHolderDelegate {
  fun socialLinkSelected(url: String?, socialChannel: AnalyticsManager.Companion.SOCIAL_CHANNELS)

  fun contactMeSelected()
}
