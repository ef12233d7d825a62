/*
 * Holds one content item and its two-level comment tree for a details screen. The tree is exposed
 * both as the content's nested comment list and as a flat list for display. Setting contentId
 * starts everything: it uses the repository's cached content if present, otherwise fetches the
 * content, and then loads its comments. Each successful create, edit, delete or report changes the
 * nested list in place and then republishes flattenedComments, while loading marks edit, delete
 * and create requests as in flight.
 */
package mom.social.socialmom.ViewModel

import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.UserPreferences

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class ContentDetailsViewModel @Inject constructor(userPreferences: UserPreferences, private val feedRepository: FeedRepository) : MentionEnabledViewModel(userPreferences, feedRepository) {

    var contentId: String?
        get() = _contentId
        set(value) {
            // Assigning null is ignored, so the previous id and content stay.
            if (value != null) {
                _contentId = value
                // A cache hit skips the content fetch, and only the comments are refreshed.
                content.value = feedRepository.cachedContent[value]
                if (content.value == null) {
                    loadContent()
                } else {
                    loadComments()
                }
            }
        }

    private var _contentId: String? = null
    val content: MutableLiveData<Content> = MutableLiveData<Content>()
    val flattenedComments : MutableLiveData<List<Comment>> = MutableLiveData(ArrayList<Comment>())
    var loading: MutableLiveData<Boolean> = MutableLiveData()

    private fun loadContent() {
        contentId?.let {contentId ->
            feedRepository.viewContent(contentId).successUi {
                content.value = it
                loadComments()
            }
        }
    }

    /**
     * Searches top-level comments first and scans each parent's childComments only when none
     * match, so removing a parent drops its replies too. Nothing happens if content or its list is
     * null or no id matches.
     */
    fun removeComment(commentId: String) {
        content.value?.comments?.let { comments ->
            val topLevelComment = comments.firstOrNull { it.id == commentId }
            if (topLevelComment != null) {
                comments.remove(topLevelComment)
            } else {
                comments.forEach { parentComment ->
                    val childComment = parentComment.childComments.firstOrNull { it.id == commentId }
                    if (childComment != null) {
                        parentComment.childComments.remove(childComment)
                    }
                }
            }

            content.value?.comments = comments
            flattenedComments.postValue(flattenComments(content.value?.comments))
        }
    }

    fun reportComment(comment: Comment, reason: ReportReason) {
        feedRepository.reportComment(comment.id, reason)
            .success {
                removeComment(comment.id)
            }.fail {

            }
    }

    fun likeDislikeComment(comment: Comment, isLiked: Boolean) {
        feedRepository.likeComment(comment.id, isLiked).fail {

        }
    }

    /**
     * A null comment is ignored and a null id is sent as an empty string. On success the comment
     * is looked up again by id and gets the new message plus the mentions returned by the server.
     */
    fun editComment(commentToEdit: Comment?, newMessage: String) {
        commentToEdit?.let {
            loading.postValue(true)
            feedRepository.editComment(commentToEdit.id ?: "", newMessage, null, false)
                .successUi {
                    getComment(commentToEdit.id)?.message = newMessage
                    getComment(commentToEdit.id)?.mentions = it.mentions
                    flattenedComments.postValue(flattenComments(content.value?.comments))
                    loading.postValue(false)
                }.failUi {
                    loading.postValue(false)
                }
        }

    }

    fun deleteComment(comment: Comment) {
        loading.postValue(true)
        feedRepository.deleteComment(comment.id).success {
            removeComment(comment.id)
            loading.postValue(false)
        }.fail {
            loading.postValue(false)
        }
    }

    /**
     * If parentId names a reply (isNestedComment, set by flattenComments), the new comment is
     * attached to that reply's parent instead, keeping the tree two levels deep. For example,
     * replying to reply R2 under C1 appends to C1.childComments. Non-replies go to the end of the
     * top-level list.
     */
    fun createComment(message: String, parentId: String, isReply: Boolean): Promise<Comment, Exception> {
        val result = deferred<Comment, Exception>()

        loading.postValue(true)
        feedRepository.createComment(parentId, message, null).success {
            if (isReply) {
                var parentComment = getComment(parentId)
                if (parentComment?.isNestedComment == true) {
                    parentComment = getComment(parentComment.parentId)
                }
                parentComment?.childComments?.add(it)
            } else {
                content.value?.comments?.add(it)
            }
            loading.postValue(false)
            flattenedComments.postValue(flattenComments(content.value?.comments))

            result.resolve(it)
        }.fail {
            result.reject(it)
            loading.postValue(false)
        }
        return result.promise
    }

    /**
     * Refills the existing list in place, creating it when null; results arriving while content is
     * null are dropped.
     */
    private fun loadComments() {
        contentId?.let { id ->
            feedRepository.loadComments(id).successUi { comments ->
                if (content.value != null) {
                    if (content.value?.comments == null) {
                        content.value?.comments = ArrayList()
                    }
                    content.value?.comments?.clear()
                    content.value?.comments?.addAll(comments)
                    flattenedComments.postValue(flattenComments(comments))
                }
            }.failUi {
                // Fall back to the cached content when the comments can't be loaded
                content.postValue(content.value ?: feedRepository.cachedContent[id])
            }
        }
    }

    /**
     * Lists each top-level comment directly followed by its replies; deeper levels are not
     * visited. It also stamps each reply with its parent's id and isNestedComment, which
     * createComment relies on.
     */
    fun flattenComments(comments: List<Comment>?): ArrayList<Comment> {
        if (comments == null) return ArrayList()
        val flattenedComments = ArrayList<Comment>()
        comments.forEach { comment ->
            flattenedComments.add(comment)
            comment.childComments.forEach { childComment ->
                childComment.parentId = comment.id
                childComment.isNestedComment = true
                flattenedComments.add(childComment)
            }
        }
        return flattenedComments
    }

    /**
     * Matches the given id against top-level comments, then one level of replies; returns null
     * when nothing matches.
     */
    fun getComment(contentId: String): Comment? {
        content.value?.comments?.let {comments ->
            return comments.firstOrNull { comment -> comment.id == contentId } ?: comments.firstNotNullOfOrNull {parent -> parent.childComments.firstOrNull { it.id == contentId }}
        }
        return null
    }
}
