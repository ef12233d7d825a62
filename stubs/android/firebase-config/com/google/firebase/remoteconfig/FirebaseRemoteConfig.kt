// Stand-in for Firebase Remote Config (not served by the registry): only the members this app calls.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

/**
 * There is no Remote Config backend here: fetchAndActivate stands in for it by activating the values of the
 * app's own res/xml/remote_config.xml (the defaults-file format: entries of key and value), when it has one.
 * Keys without a value answer with the library's static defaults.
 */
class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, String>()

    fun fetchAndActivate(): Task<Boolean> {
        val context = FirebaseApp.getInstance().applicationContext
        val id = context.resources.getIdentifier("remote_config", "xml", context.packageName)
        if (id == 0) return Tasks.forResult(false)
        val parser = context.resources.getXml(id)
        var tag = ""
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value" && key != null) values[key] = parser.text.trim()
                XmlPullParser.END_TAG -> tag = ""
            }
        }
        return Tasks.forResult(true)
    }

    /** Values for keys the fetched config doesn't set (here: set until a fetch activates another value). */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        defaults.forEach { (key, value) -> values[key] = value.toString() }
        return Tasks.forResult(null)
    }

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    fun getString(key: String): String = values[key] ?: DEFAULT_VALUE_FOR_STRING

    companion object {
        const val DEFAULT_VALUE_FOR_LONG = 0L
        const val DEFAULT_VALUE_FOR_STRING = ""

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
