// Stand-in for Google Places (not served by the registry): only the members this app calls.
package com.google.android.libraries.places.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) : Parcelable {

    /**
     * The library's Place.Field defines many more values, such as PHONE_NUMBER; only these four
     * exist here.
     */
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(address)
        dest.writeInt(if (latLng == null) 0 else 1)
        latLng?.let { dest.writeDouble(it.latitude); dest.writeDouble(it.longitude) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel) = Place(
                source.readString(), source.readString(), source.readString(),
                if (source.readInt() == 0) null else LatLng(source.readDouble(), source.readDouble())
            )

            override fun newArray(size: Int) = arrayOfNulls<Place>(size)
        }
    }
}
