// Stand-in for MaterialIntroView (not served by the registry): only the members this app calls.
package co.mobiwise.materialintro.prefs

import android.content.Context

/** Remembers which intros (by usage id) were already shown. */
class PreferencesManager(context: Context) {
    private val preferences = context.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE)

    fun isDisplayed(id: String): Boolean = preferences.getBoolean(id, false)

    fun setDisplayed(id: String) = preferences.edit().putBoolean(id, true).apply()

    fun resetAll() = preferences.edit().clear().apply()
}
