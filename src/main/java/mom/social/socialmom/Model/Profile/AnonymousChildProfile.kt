package mom.social.socialmom.Model.Profile

import com.squareup.moshi.Json

import org.joda.time.DateTime

/**
 * Unlike ChildProfile, birthday here is required rather than nullable.
 */
class AnonymousChildProfile (
    @Json(name = "childId") val id: String,
    var gender: Gender?,
    @Json(name = "birthDate") var birthday: DateTime

) {

}
