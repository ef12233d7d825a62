/*
 * Makes any two Content objects with the same id equal, whatever their other fields.
 */
package mom.social.socialmom.Model.Content

abstract class ContentBase : Content {

    override fun equals(other: Any?): Boolean {
        val other = other as? Content

        if (other == null) {
            return false
        }

        return other.id == this.id
    }
}
