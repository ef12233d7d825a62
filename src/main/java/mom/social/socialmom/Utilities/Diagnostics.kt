/*
 * Filters log lines and writes them to Android's Logcat. Each call first drops a message whose
 * scope is not in targets. It then adds a millisecond timestamp in front when includeLogTime is
 * set. Last, it passes on only levels declared no later than maxConsoleLevel, and logToConsole
 * picks the Log method that matches the level. The one-argument overloads always use debug level
 * and general scope.
 */
package mom.social.socialmom.Utilities

import android.util.Log
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class Diagnostics(private val targets: List<DiagnosticScope>, private val maxConsoleLevel: DiagnosticLevel, private val maxNetworkLevel: DiagnosticLevel, private val includeLogTime: Boolean) : DiagnosticsService {


    companion object {

        /**
         * Shared default: every DiagnosticScope is a target, the console cap is verbose and
         * timestamps are on.
         */
        val sharedInstance = Diagnostics(DiagnosticScope.values().asList(), DiagnosticLevel.verbose, DiagnosticLevel.warning, true)
    }

    /**
     * Formats the timestamp prefix to millisecond precision, using the default time zone that
     * DateTime.now() supplies.
     */
    private val logDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS")

    override fun logMessage(message: String) {
        logMessage(message, DiagnosticLevel.debug, DiagnosticScope.general)
    }

    override fun logMessage(message: String, level: DiagnosticLevel, scope: DiagnosticScope) {
        // Scope filtering comes before any formatting, so excluded scopes cost no timestamp work.
        if (!targets.contains(scope)) {
            return
        }

        var msg = message
        if (includeLogTime) {
            msg = logDateFormatter.print(DateTime.now()) + " - " + msg
        }

        // Compares declaration positions in DiagnosticLevel. A level passes when it is declared at
        // or before maxConsoleLevel, so the cap's own level is logged.
        if (level.ordinal <= maxConsoleLevel.ordinal) {
            logToConsole(msg, level, scope)
        }
    }

    override fun logObject(obj: Any) {
        logObject(obj, DiagnosticLevel.debug, DiagnosticScope.general)
    }

    override fun logObject(obj: Any, level: DiagnosticLevel, scope: DiagnosticScope) {
        if (!targets.contains(scope)) {
            return
        }

        // String concatenation turns obj into text through its toString, the same text the else
        // branch produces.
        val s = if (includeLogTime) {
            logDateFormatter.print(DateTime.now()) + " - " + obj
        } else obj.toString()

        if (level.ordinal <= maxConsoleLevel.ordinal) {
            logToConsole(s, level, scope)
        }

    }

    /**
     * The scope's toString becomes the Logcat tag; level none writes nothing even when it passes
     * the cap.
     */
    private fun logToConsole(message: String, level: DiagnosticLevel, scope: DiagnosticScope) {
        when (level) {
            DiagnosticLevel.error -> Log.e(scope.toString(), message)
            DiagnosticLevel.warning -> Log.w(scope.toString(), message)
            DiagnosticLevel.info -> Log.i(scope.toString(), message)
            DiagnosticLevel.debug -> Log.d(scope.toString(), message)
            DiagnosticLevel.verbose -> Log.v(scope.toString(), message)
            DiagnosticLevel.none -> {}
        }
    }
}
