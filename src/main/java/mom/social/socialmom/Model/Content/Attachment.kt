/*
 * Describes one attachment, read from JSON with renamed id and type fields and passed between
 * Android components as a Parcelable. Equality depends only on url.
 */
package mom.social.socialmom.Model.Content

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class Attachment (
        @field:Json(name = "attachmentId")
        val id: String,

        @field:Json(name = "attachmentType")
        val type: AttachmentTypes,

        var url: String?,
        val thumbnailUrl: String?,

        val width: Int?,
        val height: Int?,

        val likeCount: Int,
        val commentCount: Int
) : Parcelable {


    /**
     * Reads fields in the exact order writeToParcel writes them. A null id or url comes back as an
     * empty string. The type is rebuilt from its ordinal, so reordering AttachmentTypes changes
     * what stored parcels decode to.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            AttachmentTypes.values()[parcel.readInt()],
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type.ordinal)
        parcel.writeString(url)
        parcel.writeString(thumbnailUrl)
        // writeValue keeps null widths and heights, matching the readValue calls in the parcel
        // constructor.
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two attachments with different ids but the same url, including two null urls, count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        val other = other as? Attachment

        if (other == null) {
            return false
        }

        return other.url == this.url
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = object : Parcelable.Creator<Attachment> {
            override fun createFromParcel(source: Parcel): Attachment {
                return Attachment(source)
            }

            override fun newArray(size: Int): Array<Attachment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
