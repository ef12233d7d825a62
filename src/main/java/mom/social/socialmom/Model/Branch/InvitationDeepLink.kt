/*
 * Holds an invitation deep link's inviter and relationship details. It can round-trip through a
 * Parcel, where writeToParcel and CREATOR keep one field order, or through a string, where
 * toString and fromString use the semicolon-joined form.
 */
package mom.social.socialmom.Model.Branch

import android.os.Parcel
import android.os.Parcelable

data class InvitationDeepLink(
    val inviterId: String,
    val relationshipId: String,
    val inviterName: String,
    val inviterProfilePictureUrl: String?
) : DeepLink() {

    /**
     * Reads the fields in the order writeToParcel writes them. A missing value for any of the
     * first three fields becomes an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString()
    )

    // Semicolon-separated fields, read back by fromString
    override fun toString(): String {
        // A null picture URL is joined as the text "null", which fromString turns back into null.
        // A field containing ';', such as a name "A;B", gives five parts, so fromString returns
        // null.
        return listOf(inviterId, relationshipId, inviterName, inviterProfilePictureUrl).joinToString(";")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(inviterId)
        dest.writeString(relationshipId)
        dest.writeString(inviterName)
        dest.writeString(inviterProfilePictureUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InvitationDeepLink> = object : Parcelable.Creator<InvitationDeepLink> {
            override fun createFromParcel(source: Parcel): InvitationDeepLink = InvitationDeepLink(source)

            override fun newArray(size: Int): Array<InvitationDeepLink?> = arrayOfNulls(size)
        }

        fun fromString(string: String): InvitationDeepLink? {
            val list = string.split(";")
            // Only exactly four parts are accepted; any other count yields null instead of
            // throwing.
            if (list.size != 4) return null
            return InvitationDeepLink(list[0], list[1], list[2], list[3].takeIf { it != "null" })
        }
    }
}
