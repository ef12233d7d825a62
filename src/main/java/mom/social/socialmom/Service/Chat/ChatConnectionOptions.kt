/*
 * Timing and retry settings for ChatConnection; a null attempt limit or backoff cap removes that
 * limit.
 */
package mom.social.socialmom.Service.Chat

import org.joda.time.Duration

class ChatConnectionOptions (
    val activityTimeout: Duration,
    val connectivityTimeout: Duration = Duration(10_000),
    val maxReconnectionAttempts: Int? = null,
    val maxReconnectPeriod: Duration? = Duration(120_000)
)
