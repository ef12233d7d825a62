/*
 * Retrofit interface for convention data: shows, the organizations in a show or those featured, an
 * organization's products and seminars, and a contact request to an organization. Each method
 * returns an unexecuted Call that the caller must enqueue or execute. List endpoints decode into
 * small wrapper classes whose single property names the JSON array key. Lists scoped to a show or
 * organization take its id as a query parameter, while single-item lookups put the id in the path.
 */
package mom.social.socialmom.core.Networking.Services

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionProduct
import mom.social.socialmom.Model.Convention.ConventionSeminar
import mom.social.socialmom.Model.Convention.ConventionShow
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ConventionManagementService {

    @GET("v2/convention/shows")
    fun getShows() : Call<ConventionShowsListResponse>

    /**
     * Moshi or Gson maps the response object's "shows" array onto this property, so the key must
     * match exactly.
     */
    class ConventionShowsListResponse (val shows: List<ConventionShow>)

    @GET("v2/convention/shows/{showId}")
    fun viewShow(@Path("showId") showId: String) : Call<ConventionShow>

    @GET("v2/convention/organizations")
    fun getOrganizations(@Query("showId") showId: String) : Call<ConventionOrganizationListResponse>

    class ConventionOrganizationListResponse (val organizations: List<ConventionOrganization>)

    @GET("v2/convention/organizations/featured")
    fun getFeaturedOrganizations() : Call<ConventionOrganizationListResponse>

    @GET("v2/convention/organizations/{orgId}")
    fun getOrganization(@Path("orgId") orgId: String) : Call<ConventionOrganization>

    /**
     * Sends a POST with no body, and Call<Unit> means the response body is not decoded into
     * anything useful.
     */
    @POST("v2/convention/organizations/{orgId}/contact")
    fun contactMe(@Path("orgId") orgId: String) : Call<Unit>

    @GET("v2/convention/products")
    fun getOrganizationProducts(@Query("orgId") orgId: String) : Call<ConventionProductsListResponse>

    class ConventionProductsListResponse (val products: List<ConventionProduct>)

    @GET("v2/convention/seminars")
    fun getOrganizationSeminars(@Query("orgId") orgId: String) : Call<ConventionSeminarListResponse>

    class ConventionSeminarListResponse (val seminars: List<ConventionSeminar>)

}
