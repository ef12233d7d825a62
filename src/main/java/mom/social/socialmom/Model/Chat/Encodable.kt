/*
 * Lets a type turn itself into a JSON-ready value using the Moshi instance it is given.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

interface Encodable {
    fun encode(moshi: Moshi): Any
}
