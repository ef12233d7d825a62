/*
 * Holds the list response: the items to show and an optional pending count, which the repository
 * caches only when it is present.
 */
package mom.social.socialmom.feature.supermom.data.remote

import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter.ProfileVerificationItem

class VerificationListResponse(
    @Suppress("unused") val verificationList: List<ProfileVerificationItem>,
    @Suppress("unused") val pendingVerificationCount: Int?
)
