/*
 * Holds one convention organization's details in nullable, mutable fields and supports Java
 * serialization, which also requires each non-null nested value to be serializable.
 */
package mom.social.socialmom.Model.Convention

import java.io.Serializable

class ConventionOrganization(var organizationId: String?,
                             var title: String?,
                             var description: String?,
                             var logoUrl: String?,
                             var imageUrl: String?,
                             var url: String?,
                             var color: String?,
                             var categories: List<String>?,
                             var socialLinks: ConventionSocialLinks?,
                             var contact: ConventionContactDetails?,
                             var videos: List<ConventionVideo>?) : OrganizationPager, Serializable {

    /**
     * Always returns null, whatever the organization's fields hold.
     */
    override fun isSectionHeader(): String? {
        return null
    }
}
