/*
 * Wraps the convention endpoints of ConventionManagementService in Kovenant promises and keeps a
 * small in-memory cache of shows and the featured organization. Each public method builds a call
 * from the service, creates a deferred, enqueues the call, and settles the deferred from the
 * success or error callback. Error handling is the same everywhere: SocialMomApiError codes are
 * turned into RelationshipManagementErrors, and any other exception is passed on unchanged.
 * getShows replaces the show cache, getShow merges one show into it, and getFeaturedOrganizations
 * sets featuredOrganization; the other calls return server data without touching state.
 */
package mom.social.socialmom.core.Networking.Managers

import dagger.Reusable

import java.util.HashMap

import javax.inject.Inject

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionShow
import mom.social.socialmom.core.Networking.BaseApi
import mom.social.socialmom.core.Networking.Errors.RelationshipManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.ConventionManagementService
import mom.social.socialmom.core.Networking.Services.ConventionManagementService.ConventionOrganizationListResponse
import mom.social.socialmom.core.Networking.Services.ConventionManagementService.ConventionProductsListResponse
import mom.social.socialmom.core.Networking.Services.ConventionManagementService.ConventionSeminarListResponse
import mom.social.socialmom.core.Networking.Services.ConventionManagementService.ConventionShowsListResponse
import mom.social.socialmom.core.Networking.enqueue
import mom.social.socialmom.core.UserPreferences

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

/**
 * Implements ConventionRepository, so callers read the cached fields through that interface. The
 * cache lives on this instance, so it is shared only by code that gets the same instance.
 */
@Reusable
class ConventionApi @Inject constructor(
    private val userPreferences: UserPreferences,
    private val baseApi: BaseApi
) : ConventionRepository {

    /**
     * Null until getShows or getShow succeeds. getShows replaces the whole list, while getShow
     * adds or replaces a single entry.
     */
    override var currentShow: List<ConventionShow>? = null

    /**
     * Holds only the first featured organization from the latest successful
     * getFeaturedOrganizations call.
     */
    override var featuredOrganization: ConventionOrganization? = null

    /**
     * Asked again on every call, not stored. If it returns null, the safe calls below skip enqueue
     * and the returned promise is never settled.
     */
    private fun getApi(): ConventionManagementService? {
        return baseApi.getRestApi(ConventionManagementService::class.java)
    }

    override fun getShows(): Promise<ConventionShowsListResponse, Exception> {
        val call = getApi()?.getShows()
        val deferred = deferred<ConventionShowsListResponse, Exception>()
        call?.enqueue({ success: ConventionShowsListResponse ->
            currentShow = success.shows
            // The cache is written before resolving, so success handlers on the promise already
            // see the new list.
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                // The API error code is turned into a domain error, so callers match on
                // RelationshipManagementErrors instead of raw codes.
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        // Returned at once, before the request finishes. It settles later from one of the enqueue
        // callbacks.
        return deferred.promise
    }

    /**
     * Only completion matters here: the promise resolves with Unit, and nothing is cached.
     */
    override fun contactMe(organizationId: String): Promise<Unit, Exception> {
        val call = getApi()?.contactMe(organizationId)
        val deferred = deferred<Unit, Exception>()
        call?.enqueue({ unit: Unit ->
            deferred.resolve(unit)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    override fun getShow(showId: String): Promise<ConventionShow, Exception> {
        val call = getApi()?.viewShow(showId)
        val deferred = deferred<ConventionShow, Exception>()
        call?.enqueue({ success: ConventionShow ->
            var list = currentShow ?: arrayListOf()
            // Shows keyed by id so the fetched show replaces any cached copy
            val map = HashMap<String, ConventionShow>()
            // A show with a null id is keyed as an empty string, so all shows without an id
            // collapse into one entry.
            list.forEach { map.put(it.showId ?: "", it) }
            // Overwrites any cached show with the same id. For example, a cache of [A, B] plus a
            // fetched A2 with A's id becomes {A2, B}, still two entries.
            map[success.showId ?: ""] = success
            // The list is rebuilt from HashMap values, so the order of the earlier list is not
            // kept.
            currentShow = map.values.toList()
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    override fun getFeaturedOrganizations(): Promise<ConventionOrganizationListResponse, Exception> {
        val call = getApi()?.getFeaturedOrganizations()
        val deferred = deferred<ConventionOrganizationListResponse, Exception>()
        call?.enqueue({ success: ConventionOrganizationListResponse ->
            featuredOrganization = success.organizations.firstOrNull()
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    /**
     * The result is passed straight through. Unlike getShows, these organization, product and
     * seminar lookups keep no cache.
     */
    override fun getOrganizations(showId: String): Promise<ConventionOrganizationListResponse, Exception> {
        val call = getApi()?.getOrganizations(showId)
        val deferred = deferred<ConventionOrganizationListResponse, Exception>()
        call?.enqueue({ success: ConventionOrganizationListResponse ->
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    override fun getOrganizationProducts(orgId: String): Promise<ConventionProductsListResponse, Exception> {
        val call = getApi()?.getOrganizationProducts(orgId)
        val deferred = deferred<ConventionProductsListResponse, Exception>()
        call?.enqueue({ success: ConventionProductsListResponse ->
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    override fun getOrganizationSeminars(orgId: String): Promise<ConventionSeminarListResponse, Exception> {
        val call = getApi()?.getOrganizationSeminars(orgId)
        val deferred = deferred<ConventionSeminarListResponse, Exception>()
        call?.enqueue({ success: ConventionSeminarListResponse ->
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }

    override fun getOrganization(orgId: String): Promise<ConventionOrganization, Exception> {
        val call = getApi()?.getOrganization(orgId)
        val deferred = deferred<ConventionOrganization, Exception>()
        call?.enqueue({ success: ConventionOrganization ->
            deferred.resolve(success)
        }, { error: Exception ->
            if (error is SocialMomApiError) {
                deferred.reject(RelationshipManagementErrors.createFromErrorId(error.apiErrorCode))
            } else {
                deferred.reject(error)
            }
        })
        return deferred.promise
    }
}
