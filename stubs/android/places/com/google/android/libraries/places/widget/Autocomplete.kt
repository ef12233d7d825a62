// Stand-in for Google Places (not served by the registry): only the members this app calls.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    internal const val EXTRA_MODE = "places.autocomplete.mode"
    internal const val EXTRA_FIELDS = "places.autocomplete.fields"
    internal const val EXTRA_PLACE = "places.autocomplete.place"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent {
            check(Places.apiKey != null) { "Places must be initialized." }
            return Intent(context, AutocompleteActivity::class.java)
                .putExtra(EXTRA_MODE, mode.name)
                .putExtra(EXTRA_FIELDS, fields.map { it.name }.toTypedArray())
        }
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place =
        requireNotNull(intent.getParcelableExtra<Place>(EXTRA_PLACE)) { "Intent expected to contain a Place, but doesn't." }
}
