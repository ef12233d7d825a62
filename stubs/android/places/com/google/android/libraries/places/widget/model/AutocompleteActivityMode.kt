// Stand-in for Google Places (not served by the registry): only the members this app calls.
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
