/*
 * Carries a point with optional coordinates and optional place text, and implements Parcelable so
 * it can pass between Android components. writeToParcel writes each coordinate as an int flag,
 * followed by the double only when present, then four strings. Creator reads those fields back in
 * the same order.
 */
package mom.social.socialmom.Model.Common

import android.os.Parcel
import android.os.Parcelable
import com.google.android.libraries.places.api.model.Place

class Location(val lat: Double?,
               val lng: Double?,
               var placeId: String? = null,
               var cityName: String? = null,
               var displayName: String? = null,
               var address: String? = null) : Parcelable {

    /**
     * A place without latLng becomes 0.0, 0.0 rather than null, and cityName stays null.
     */
    constructor(place: Place) : this(place.latLng?.latitude ?: 0.0, place.latLng?.longitude ?: 0.0){
        placeId = place.id
        displayName = place.name
        address = place.address
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, so adding a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(lat == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(lat)
        }

        if(lng == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(lng!!)
        }

        parcel.writeString(placeId)
        parcel.writeString(cityName)
        parcel.writeString(displayName)
        parcel.writeString(address)
    }

    class Creator : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            // Arguments are evaluated left to right, so reads follow write order, and a 0 flag
            // skips readDouble because no double was written.
            return Location(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = Creator()
    }
}
