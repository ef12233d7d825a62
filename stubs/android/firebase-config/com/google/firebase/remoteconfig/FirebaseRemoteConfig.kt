// Stand-in for Firebase Remote Config (not served by the registry): only the members this app calls.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * There is no Remote Config backend here, so nothing is ever fetched or activated and every key
 * answers with the library's static default value (the app sets no in-app defaults).
 */
class FirebaseRemoteConfig private constructor() {

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getLong(key: String): Long = DEFAULT_VALUE_FOR_LONG

    fun getString(key: String): String = DEFAULT_VALUE_FOR_STRING

    companion object {
        const val DEFAULT_VALUE_FOR_LONG = 0L
        const val DEFAULT_VALUE_FOR_STRING = ""

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
