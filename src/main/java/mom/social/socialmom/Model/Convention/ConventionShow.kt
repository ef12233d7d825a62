/*
 * Holds a convention show's id, title and logo, plus a title, description, CTA text and image URL
 * for each of its seminars and exhibits sections.
 */
package mom.social.socialmom.Model.Convention

/**
 * Every property is a nullable var, so callers must handle missing values.
 */
class ConventionShow(var showId: String?,
                     var title: String?,
                     var logoUrl: String?,
                     var seminarsTitle: String?,
                     var seminarsDescription: String?,
                     var seminarsCTA: String?,
                     var seminarsImageUrl: String?,
                     var exhibitsTitle: String?,
                     var exhibitsDescription: String?,
                     var exhibitsCTA: String?,
                     var exhibitsImageUrl: String?)
