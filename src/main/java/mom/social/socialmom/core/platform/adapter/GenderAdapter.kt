/*
 * Moshi adapter that encodes Gender as its constant name and decodes it by exact name.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Profile.Gender

class GenderAdapter {
    @ToJson
    fun toJson(gender: Gender): String {
        return gender.name
    }

    @FromJson
    fun fromJson(genderString: String): Gender {
        // Unmatched or differently cased text throws IllegalArgumentException.
        return Gender.valueOf(genderString)
    }
}
