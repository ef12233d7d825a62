package mom.social.socialmom.Utilities

import android.content.Context
import android.content.SharedPreferences

/**
 * Device settings that outlive a logout, kept apart from the user's session preferences.
 */
object PermanentStore {
    private const val PREFERENCES_NAME = "mom.social.socialmom.permanentStore"

    private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    object Tutorial {
        private const val TUTORIAL_ENABLED_KEY = "tutorialEnabled"

        fun enableTutorial(context: Context) {
            preferences(context).edit().putBoolean(TUTORIAL_ENABLED_KEY, true).apply()
        }

        fun disableTutorial(context: Context) {
            preferences(context).edit().putBoolean(TUTORIAL_ENABLED_KEY, false).apply()
        }

        /**
         * Tutorials are on until the user turns them off.
         */
        fun isTutorialEnabled(context: Context): Boolean =
                preferences(context).getBoolean(TUTORIAL_ENABLED_KEY, true)
    }
}
