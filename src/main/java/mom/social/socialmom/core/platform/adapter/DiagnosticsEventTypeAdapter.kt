/*
 * Moshi adapter that writes DiagnosticsEventType as its constant name and reads it back with enum
 * valueOf.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Session.DiagnosticsEventType

class DiagnosticsEventTypeAdapter {
    @ToJson
    fun toJson(diagnosticsEventType: DiagnosticsEventType): String {
        return diagnosticsEventType.name
    }

    @FromJson
    fun fromJson(diagnosticsEventTypeString: String): DiagnosticsEventType {
        // Any string outside the constant names, including case variants, throws
        // IllegalArgumentException rather than mapping to a fallback.
        return DiagnosticsEventType.valueOf(diagnosticsEventTypeString)
    }
}
