/*
 * Holds one nullable, reassignable string for each of five social networks, in a Serializable
 * object.
 */
package mom.social.socialmom.Model.Convention

import java.io.Serializable

class ConventionSocialLinks(var instagram: String?,
                            var facebook: String?,
                            var linkedin: String?,
                            var etsy: String?,
                            var twitter: String?) : Serializable
