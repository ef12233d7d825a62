// Stand-in for Google Places' autocomplete screen (not served by the registry): a typed address, matched by the Geocoder, returned as a Place.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import java.util.Locale

class AutocompleteActivity : Activity() {

    private val handler = Handler(Looper.getMainLooper())
    private val results = mutableListOf<Address>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var query: EditText
    private var generation = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val overlay = intent.getStringExtra(Autocomplete.EXTRA_MODE) == AutocompleteActivityMode.OVERLAY.name
        setTheme(
            if (overlay) android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
            else android.R.style.Theme_DeviceDefault_Light_NoActionBar
        )
        super.onCreate(savedInstanceState)

        query = EditText(this).apply {
            setSingleLine()
            hint = getString(android.R.string.search_go)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_SEARCH
        }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        val list = ListView(this).apply {
            adapter = this@AutocompleteActivity.adapter
            setOnItemClickListener { _, _, position, _ -> finishWith(results[position]) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(query, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(MATCH_PARENT, if (overlay) WRAP_CONTENT else 0, 1f))
        })
        if (overlay) window.setLayout(MATCH_PARENT, WRAP_CONTENT)

        query.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ search(s.toString().trim()) }, 400)
            }
        })
        query.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                val typed = query.text.toString().trim()
                when {
                    results.isNotEmpty() -> finishWith(results[0])
                    // Unlike the library's screen, which returns a place only when a prediction is
                    // picked, search with no matches returns the typed text as name and address,
                    // without coordinates.
                    typed.isNotEmpty() -> finishWith(typed, typed, null)
                }
                true
            } else false
        }
    }

    private fun search(text: String) {
        val current = ++generation
        if (text.isEmpty() || !Geocoder.isPresent()) {
            show(current, emptyList())
            return
        }
        val geocoder = Geocoder(this, Locale.getDefault())
        Thread {
            val found = try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(text, 5) ?: emptyList()
            } catch (e: Exception) {
                emptyList<Address>()
            }
            handler.post { show(current, found) }
        }.start()
    }

    private fun show(current: Int, found: List<Address>) {
        if (current != generation || isFinishing) return
        results.clear()
        results.addAll(found)
        adapter.clear()
        adapter.addAll(found.map { addressText(it) })
    }

    private fun addressText(address: Address) =
        (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }.joinToString(", ")

    private fun finishWith(address: Address) = finishWith(
        address.featureName ?: address.locality ?: addressText(address),
        addressText(address),
        if (address.hasLatitude() && address.hasLongitude()) LatLng(address.latitude, address.longitude) else null
    )

    private fun finishWith(name: String, address: String, latLng: LatLng?) {
        val fields = intent.getStringArrayExtra(Autocomplete.EXTRA_FIELDS)?.toSet() ?: emptySet()
        // The id is always null, even when Place.Field.ID is requested, whereas the library
        // returns the place ID; the other fields are kept only if requested.
        val place = Place(
            null,
            name.takeIf { Place.Field.NAME.name in fields },
            address.takeIf { Place.Field.ADDRESS.name in fields },
            latLng.takeIf { Place.Field.LAT_LNG.name in fields }
        )
        setResult(RESULT_OK, Intent().putExtra(Autocomplete.EXTRA_PLACE, place))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
