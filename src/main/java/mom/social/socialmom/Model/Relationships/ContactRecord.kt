/*
 * Holds a read-only name and contact string; equality is by identity.
 */
package mom.social.socialmom.Model.Relationships

class ContactRecord(val name: String, val contactInfo: String) {

}
