// Stand-in for Google Places (not served by the registry): only the members this app calls.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    @Volatile
    internal var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
