/*
 * One nullable, mutable video link, serializable so ConventionOrganization can serialize its
 * videos list.
 */
package mom.social.socialmom.Model.Convention

import java.io.Serializable

class ConventionVideo(var url: String?) : Serializable
