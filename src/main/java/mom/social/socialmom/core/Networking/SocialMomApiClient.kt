/*
 * Helpers that turn a model object or a Bitmap into multipart request parts: objects become JSON
 * through the supplied Moshi, and pictures become JPEG bytes.
 */
package mom.social.socialmom.core.Networking

import android.graphics.Bitmap

import com.squareup.moshi.Moshi

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

object SocialMomApiClient {

    fun <T> serializeObjectToRequestBodyForMultipart(obj: T, type: Class<T>, moshi: Moshi): RequestBody {
        val json = moshi.adapter<T>(type).toJson(obj)
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), json)
    }

    fun buildPictureMultipartBody(key: String, fileName: String, picture: Bitmap): MultipartBody.Part {
        val pictureBody = ByteArrayOutputStream().run {
            // Compresses at quality 75 into memory, so the whole image is held as a byte array
            // before upload.
            picture.compress(Bitmap.CompressFormat.JPEG, 75, this)
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), this.toByteArray())
        }
        return MultipartBody.Part.createFormData(key, fileName, pictureBody)
    }
}
