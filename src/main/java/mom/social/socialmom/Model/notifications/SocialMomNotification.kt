/*
 * Carries one notification's payload, including target content, chat details, template key with
 * arguments, and display text, as an immutable Serializable object. Under Java serialization, the
 * runtime object of every non-null field must be serializable, which enum fields are by language
 * rule.
 */
package mom.social.socialmom.Model.notifications

import java.io.Serializable

import mom.social.socialmom.Model.Content.ContentTypes

/**
 * Callers must give accountId, activityType, badge, key and isGeneric. The last five nullable
 * fields have no defaults, so they must also be passed, even as null.
 */
class SocialMomNotification(val accountId: String,
                                        val activityType: NotificationActivityType,
                                        val badge: Int,
                                        val contentId: String? = null,
                                        val parentId: String? = null,
                                        val contentTypes: ContentTypes? = null,
                                        val chatChannelId: String? = null,
                                        val chatMessageExcerpt: String? = null,
                                        val key: NotificationKey,
                                        val args: List<String>? = null,
                                        val isGeneric: Boolean,
                                        val imageUrl: String?,
                                        val deepLinkUrl: String?,
                                        val notificationText: String?,
                                        val notificationTitle: String?,
                                        val category: String?) : Serializable
