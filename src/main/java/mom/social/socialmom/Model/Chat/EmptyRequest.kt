/*
 * Request with no fields, which Moshi turns into an empty JSON object value.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

class EmptyRequest : Encodable {
    override fun encode(moshi: Moshi): Any {
        return moshi.adapter(EmptyRequest::class.java).toJsonValue(this)!!
    }
}
