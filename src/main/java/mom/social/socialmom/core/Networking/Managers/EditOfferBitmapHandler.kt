/*
 * Runs once a bitmap is ready for an offer edit: the image becomes a multipart part, the offer
 * body is serialized with the feed API's Moshi instance, and the edit request is queued. A
 * returned Offer goes to EditOfferSuccessHandler, which updates the data source and resolves,
 * while errors go to EditOfferFailureHandler.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap

import mom.social.socialmom.core.Networking.Services.ContentManagementService
import mom.social.socialmom.core.Networking.SocialMomApiClient
import mom.social.socialmom.core.Networking.enqueue

import nl.komponents.kovenant.Deferred

import okhttp3.MultipartBody

import kotlin.jvm.internal.Ref

internal class EditOfferBitmapHandler(
    private val attachmentPictureBody: Ref.ObjectRef<MultipartBody.Part?>,
    private val editOfferBody: ContentManagementService.CreateOfferBody,
    private val feedApi: FeedApi,
    private val offerId: String,
    private val deferred: Deferred<Unit, Exception>
) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        attachmentPictureBody.element = SocialMomApiClient.buildPictureMultipartBody(
            "mediaAttachment",
            "Attachment1.jpg",
            bitmap
        )

        // The edit reuses the create-offer body type, so both requests serialize the same fields.
        val body = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            editOfferBody,
            ContentManagementService.CreateOfferBody::class.java,
            feedApi.baseApi.apiSupport.moshi
        )

        feedApi.getApi()?.editOffer(
            offerId,
            body,
            attachmentPictureBody.element
        )?.enqueue(
            EditOfferSuccessHandler(feedApi, deferred),
            EditOfferFailureHandler(deferred)
        )
    }
}
