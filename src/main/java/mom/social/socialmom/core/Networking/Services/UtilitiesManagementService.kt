/*
 * Retrofit interface for two helper endpoints: a multipart image upload that returns the new
 * media's id, and a lookup that turns an external URL into a Publication.
 */
package mom.social.socialmom.core.Networking.Services

import mom.social.socialmom.Model.Content.Publication
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UtilitiesManagementService {

    class UploadImageResponse (val mediaId: String)

    @Multipart
    @POST("v2/utilities/media")
    fun uploadImage(@Part media: MultipartBody.Part): Call<UploadImageResponse>

    @GET("v2/utilities/externalSiteData")
    fun getExternalSiteData(@Query("url") url: String): Call<Publication>

}
