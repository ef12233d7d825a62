/*
 * Holds a child's id, optional gender and birthday but no name, read from the childId and
 * birthDate JSON keys.
 */
package mom.social.socialmom.Model.Profile

import com.squareup.moshi.Json

import org.joda.time.DateTime

class AnonymousChildProfile (
    @field:Json(name = "childId") val id: String,
    var gender: Gender?,
    @field:Json(name = "birthDate") var birthday: DateTime

) {

}
