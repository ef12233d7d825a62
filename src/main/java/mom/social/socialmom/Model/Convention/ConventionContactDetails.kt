/*
 * Holds a nullable title, description and link text, and is Serializable.
 */
package mom.social.socialmom.Model.Convention

import java.io.Serializable

class ConventionContactDetails(
    val title: String?,
    val description: String?,
    val linkText: String?
) : Serializable
