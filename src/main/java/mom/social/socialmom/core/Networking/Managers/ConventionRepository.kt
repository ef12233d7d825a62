/*
 * Declares asynchronous access to convention data: shows, organizations with their products and
 * seminars, featured organizations, and a contact request to an organization. List calls return
 * ConventionManagementService response wrappers, and single-item calls return model objects.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionShow
import mom.social.socialmom.core.Networking.Services.ConventionManagementService
import nl.komponents.kovenant.Promise

interface ConventionRepository {
  /**
   * A nullable list of shows that callers can read or replace directly.
   */
  var currentShow : List<ConventionShow>?

  var featuredOrganization : ConventionOrganization?

  fun getShows(): Promise<ConventionManagementService.ConventionShowsListResponse, Exception>

  fun getShow(showId: String): Promise<ConventionShow, Exception>

  fun getOrganizations(showId: String): Promise<ConventionManagementService.ConventionOrganizationListResponse, Exception>

  fun getOrganization(orgId: String): Promise<ConventionOrganization, Exception>

  fun getOrganizationProducts(orgId: String): Promise<ConventionManagementService.ConventionProductsListResponse, Exception>
  fun getFeaturedOrganizations(): Promise<ConventionManagementService.ConventionOrganizationListResponse, Exception>

  fun getOrganizationSeminars(orgId: String): Promise<ConventionManagementService.ConventionSeminarListResponse, Exception>

  fun contactMe(organizationId: String): Promise<Unit, Exception>
}
