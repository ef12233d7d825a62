/*
 * Builds chat invocations for creating, modifying and deleting messages. Each one pairs an
 * endpoint path with a request body, and its second type parameter names the expected result:
 * ChatMessage for create and modify, Unit for delete. Each body class implements Encodable and
 * turns itself into a Moshi JSON value through an adapter for its own class.
 */
package mom.social.socialmom.Model.Chat

import com.squareup.moshi.Moshi

internal object MessageOperations {
    fun createMessage(
        channelId: String,
        messageType: ChatMessageType,
        message: String,
    ): ChatInvocation<CreateMessageBody, ChatMessage> =
        ChatInvocation(
            1,
            "/message/createMessage",
            CreateMessageBody(channelId, messageType, message)
        )

    fun modifyMessage(
        messageId: String,
        message: String,
    ): ChatInvocation<ModifyMessageBody, ChatMessage> =
        ChatInvocation(
            1,
            "/message/modifyMessage",
            ModifyMessageBody(messageId, message)
        )

    fun deleteMessage(
        messageId: String,
    ): ChatInvocation<DeleteMessageBody, Unit> =
        ChatInvocation(
            1,
            "/message/deleteMessage",
            DeleteMessageBody(messageId)
        )

    class CreateMessageBody(
        val channelId: String,
        val messageType: ChatMessageType,
        val message: String,
    ): Encodable {
        // toJsonValue returns a nullable value, and the !! turns a null result into a
        // NullPointerException instead of passing null on.
        override fun encode(moshi: Moshi): Any =
            moshi.adapter(CreateMessageBody::class.java).toJsonValue(this)!!
    }

    class ModifyMessageBody(
        val messageId: String,
        val message: String,
    ): Encodable {
        override fun encode(moshi: Moshi): Any =
            moshi.adapter(ModifyMessageBody::class.java).toJsonValue(this)!!
    }

    class DeleteMessageBody(
        val messageId: String,
    ): Encodable {
        override fun encode(moshi: Moshi): Any =
            moshi.adapter(DeleteMessageBody::class.java).toJsonValue(this)!!
    }
}
