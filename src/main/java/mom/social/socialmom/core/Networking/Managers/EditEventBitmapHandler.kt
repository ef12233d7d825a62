/*
 * Runs once a bitmap is ready for an event edit: it packs the image as a multipart part,
 * serializes the edit body with the feed API's Moshi instance, and queues the edit request.
 * Success goes to EditEventSuccess and failure to EditEventErrorHandler, and both settle the
 * shared deferred.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap

import mom.social.socialmom.core.Networking.Services.ContentManagementService
import mom.social.socialmom.core.Networking.SocialMomApiClient
import mom.social.socialmom.core.Networking.enqueue

import nl.komponents.kovenant.Deferred

import okhttp3.MultipartBody

import kotlin.jvm.internal.Ref

internal class EditEventBitmapHandler(
    private val attachmentPictureBody: Ref.ObjectRef<MultipartBody.Part?>,
    private val editEventBody: ContentManagementService.EditEventBody,
    private val feedApi: FeedApi,
    private val eventId: String,
    private val deferred: Deferred<Unit, Exception>
) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        // Stored in the shared holder so whoever created the holder sees the same part, and the
        // request then reads it back from there.
        attachmentPictureBody.element = SocialMomApiClient.buildPictureMultipartBody(
            "mediaAttachment",
            "Attachment1.jpg",
            bitmap
        )

        val body = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            editEventBody,
            ContentManagementService.EditEventBody::class.java,
            feedApi.baseApi.apiSupport.moshi
        )

        feedApi.getApi()?.editEvent(
            eventId,
            body,
            attachmentPictureBody.element
        )?.enqueue(
            EditEventSuccess(feedApi, deferred),
            EditEventErrorHandler(deferred)
        )
    }
}
