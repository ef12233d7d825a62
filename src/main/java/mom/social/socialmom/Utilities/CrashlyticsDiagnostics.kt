/*
 * Thin wrappers over the shared Firebase Crashlytics instance: custom keys and log lines are
 * attached to later reports, and logException records a non-fatal exception.
 */
package mom.social.socialmom.Utilities

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsDiagnostics
{
    fun logKey(key: String, value: String)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    fun logMessage(msg: String)
    {
        FirebaseCrashlytics.getInstance().log(msg)
    }

    fun logException(throwable: Throwable)
    {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
