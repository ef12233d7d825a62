/*
 * Holds a short summary of one piece of content, such as the item a notification points at, along
 * with its author's name.
 */
package mom.social.socialmom.Model.Content

import com.squareup.moshi.Json

/**
 * Every field except contentType may be null, and Moshi reads the author's names from the JSON
 * keys firstName and lastName.
 */
class ContentBrief(val contentId : String?,
                    val parentId : String?,
                    val contentType : ContentTypes,
                    val message : String?,
                    val title : String?,
                    val attributionSource : String?,

                    @field:Json(name = "firstName")
                    val authorFirstName : String?,
                    @field:Json(name = "lastName")
                    val authorLastName : String?) {
}
