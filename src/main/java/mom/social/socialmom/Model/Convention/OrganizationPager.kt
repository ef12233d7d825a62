/*
 * Declares one method, isSectionHeader, which returns a nullable String rather than a Boolean.
 */
package mom.social.socialmom.Model.Convention

interface OrganizationPager {
    fun isSectionHeader() : String?
}
