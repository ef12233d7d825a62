/*
 * Stores a named age range, multiplying optional fractional ages by 31557600 and truncating to
 * whole integers; 1.5 becomes 47336400.
 */
package mom.social.socialmom.Model.Content

class ArticleAgeTarget (ageName: String, minAge: Double?, maxAge: Double?) {

    val ageName: String
    val minAge: Int?
    val maxAge: Int?

    init {
        this.ageName = ageName
        this.minAge = if (minAge != null) (minAge * 31557600).toInt() else null
        this.maxAge = if (maxAge != null) (maxAge * 31557600).toInt() else null
    }
}
