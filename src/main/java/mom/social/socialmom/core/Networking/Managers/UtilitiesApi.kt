/*
 * Implements UtilityRepository by building Retrofit calls on the UtilitiesManagementService taken
 * from BaseApi and bridging each enqueued call to a Kovenant deferred. An image upload resolves
 * with the media id from the response, and an external-site lookup resolves with a Publication,
 * with API errors translated into UtilitiesManagementErrors.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap

import dagger.Reusable

import javax.inject.Inject

import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.core.Networking.BaseApi
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Errors.UtilitiesManagementErrors
import mom.social.socialmom.core.Networking.Services.UtilitiesManagementService
import mom.social.socialmom.core.Networking.SocialMomApiClient
import mom.social.socialmom.core.Networking.enqueue

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * Dagger's Reusable scope lets an instance be cached and shared without guaranteeing a single one;
 * the class holds no state beyond baseApi.
 */
@Reusable
class UtilitiesApi @Inject constructor(private val baseApi: BaseApi) : UtilityRepository {

	override fun uploadImage(image: Bitmap): Promise<String, Exception> {
		val restApi = baseApi.getRestApi(UtilitiesManagementService::class.java)
		val part: MultipartBody.Part = SocialMomApiClient.buildPictureMultipartBody("media", "media.jpg", image)
		val call: Call<UtilitiesManagementService.UploadImageResponse>? = restApi?.uploadImage(part)
		val deferred = deferred<String, Exception>()
		if (call != null) {
			// Failures are passed on unchanged here, unlike getExternalSiteData, which maps API
			// errors.
			call.enqueue({ deferred.resolve(it.mediaId) }, { error -> deferred.reject(error) })
		}
		return deferred.promise
	}


	override fun getExternalSiteData(urlString: String): Promise<Publication, Exception> {
		val restApi = baseApi.getRestApi(UtilitiesManagementService::class.java)
		val externalSiteData: Call<Publication>? = restApi?.getExternalSiteData(urlString)
		val deferred = deferred<Publication, Exception>()
		if (externalSiteData != null) {
			externalSiteData.enqueue({ response -> deferred.resolve(response) }, { error ->
				// API errors are mapped to utilities-specific errors
				if (error is SocialMomApiError) {
					deferred.reject(UtilitiesManagementErrors.createFromErrorId(error.apiErrorCode))
				} else {
					deferred.reject(error)
				}
			})
		}
		return deferred.promise
	}
}
