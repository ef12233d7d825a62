/*
 * Bundles the invocation timeout and retry count; the default is 6000 milliseconds with one retry.
 */
package mom.social.socialmom.Service.Chat

import org.joda.time.Duration

class ChatServiceConfiguration (val invocationTimeout: Duration, val invocationRetryCount: Int) {

    companion object {
        val defaultConfiguration = ChatServiceConfiguration(Duration(6000), 1)
    }
}
