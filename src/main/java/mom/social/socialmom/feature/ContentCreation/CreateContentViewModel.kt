/*
 * Holds the draft state of a post, event, offer or publication being created or edited, and
 * submits it through FeedRepository. The screen fills the public fields directly, or editPost
 * copies them from existing content; createOrEdit then picks a create or edit path from
 * createContentType and whether contentToEdit is set. Each path that gets past its checks sets
 * loading to true, calls the repository and settles a deferred promise, setting loading back to
 * false in the callback. findOGLinks scans typed text for a URL and, after a short debounce, loads
 * link-preview data into tags. Whether tags is set also decides whether a new general post is sent
 * as a plain post or as a shared web link.
 */
package mom.social.socialmom.feature.ContentCreation

import android.text.Editable
import androidx.lifecycle.MutableLiveData
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Content.ArticleAgeTarget
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Utilities.ActionLiveData
import mom.social.socialmom.ViewModel.MentionEnabledViewModel
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.extension.nonNull
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * The constructor receives both repositories by injection and passes userPreferences and
 * feedRepository on to MentionEnabledViewModel.
 */
class CreateContentViewModel @Inject constructor(
        userPreferences: UserPreferences,
        private val feedRepository: FeedRepository,
        private val utilityRepository: UtilityRepository
) : MentionEnabledViewModel(userPreferences, feedRepository) {

    var isPickingFromLib = false
    /**
     * Chooses the branch in createOrEdit. PUBLICATION always creates new content, even when
     * contentToEdit is set.
     */
    var createContentType: Constants.CreateContentType = Constants.CreateContentType.GENERAL

    var advancedMode = false

    //attachment
    private var job: Job? = null
    var imageRemoved = false

    //initial data
    var message: String? = null
    /**
     * Non-null switches createOrEdit to the edit paths, and it makes findOGLinks return at once.
     */
    var contentToEdit: Content? = null
    /**
     * Passed unchanged, possibly null, to both createEvent and editEvent.
     */
    var requirements: HashMap<String, String>? = null

    //Events / Offers
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    val location: MutableLiveData<Location> = MutableLiveData()
    var visibility: MutableLiveData<ContentVisibility> = MutableLiveData(ContentVisibility.PUBLIC)
    /**
     * New attachments. Event and offer creation send only the first one, converted to a bitmap;
     * event and offer edits send only the first one's id; general posts send the whole list. A
     * non-empty list stops link-preview lookups, and a failed lookup sets the list to null.
     */
    var attachmentsToCreate: MutableLiveData<ArrayList<Attachment>> = MutableLiveData()
    /**
     * Set only by editPost and counted by availableAttachmentSlots; no submit path reads it.
     */
    var existingAttachments: MutableLiveData<ArrayList<Attachment>> = MutableLiveData()
    /**
     * The ids of these are sent with every edit call so the server can drop them.
     */
    var attachmentsToRemove = arrayListOf<Attachment>()
    var editAttachement: ActionLiveData<Attachment> = ActionLiveData()

    //Event
    var title: String? = null
    var dateTime: LabelledDate? = null
    var capacityValue = 0

    //Offer
    var price: String? = null
    var phoneNumber: String? = null

    //General Posts
    private var lastCheckedUrl = ""
    /**
     * Holds the link preview for general posts, or the Publication itself for publication content.
     * A non-null value sends a new general post through submitWebLinkPost.
     */
    var tags: MutableLiveData<Publication> = MutableLiveData()

    // Publication
    var language: String? = null
    var ageTarget: ArticleAgeTarget? = null

    val saveAction: ActionLiveData<Boolean> = ActionLiveData()
    val toggleAdvancedMode: ActionLiveData<Boolean> = ActionLiveData()

    /**
     * Starts at 1, but init replaces it with the value from userPreferences before any caller can
     * read it.
     */
    var maxPostAttachments = 1
        set(value) {
            field = value
        }

    init {
        maxPostAttachments = userPreferences.maxPostAttachments
    }

    /**
     * Either list being null counts as zero. For example, with a maximum of 4, one new attachment
     * and two existing ones, the result is 4 - 1 - 2 = 1.
     */
    fun availableAttachmentSlots() =
            maxPostAttachments - (attachmentsToCreate.value?.size ?: 0) - (existingAttachments.value?.size
                    ?: 0)

    fun incrementCapacity(): Int {
        capacityValue++
        return capacityValue
    }

    /**
     * Floors at zero: from 0 the value becomes -1 and is reset to 0, so the method returns 0.
     */
    fun decrementCapacity(): Int {
        capacityValue--

        if (capacityValue <= 0) {
            capacityValue = 0
        }

        return capacityValue
    }

    /**
     * Loads existing content into the draft fields. A Publication goes into tags instead of the
     * attachment lists. Event and Offer both fill title and location; an Event with a null
     * capacity gets 0.
     */
    @Suppress("DuplicatedCode")
    fun editPost(content: Content) {
        contentToEdit = content
        message = content.message
        visibility.value = content.visibility

        if (content is Publication) {
            tags.value = content
        } else {
            val attachments = arrayListOf<Attachment>()
            // The lists are replaced only when the content has attachments; otherwise both
            // LiveData keep whatever values they held before.
            contentToEdit?.attachments?.let {
                attachments.addAll(it)
                existingAttachments.value = attachments
                attachmentsToCreate.value = arrayListOf()
            }
        }

        if (content is Event) {
            title = content.title
            location.value = content.location
            dateTime = content.eventAt
            capacityValue = content.capacity ?: 0
        }

        if (content is Offer) {
            title = content.offerName
            location.value = content.location
            price = content.price
            phoneNumber = content.phoneNumber
        }
    }

    /**
     * Returns the chosen path's promise, or null when that path's required values are missing. For
     * example, a new EVENT with no location returns null without touching loading.
     */
    fun createOrEdit() = when (createContentType) {
        Constants.CreateContentType.EVENT -> if (contentToEdit != null) editEventPost() else submitEventPost()
        Constants.CreateContentType.OFFER -> if (contentToEdit != null) editOfferPost() else submitOfferPost()
        Constants.CreateContentType.GENERAL -> if (contentToEdit != null) editGeneralPost() else if (tags.value == null) submitGeneralPost() else submitWebLinkPost()
        Constants.CreateContentType.PUBLICATION -> submitPublicationPost()
    }

    /**
     * Sends the content id, the offer fields, the ids of removed attachments and the id of the
     * first new attachment.
     */
    private fun editOfferPost(): Promise<Any, Exception>? {
        val content = contentToEdit ?: return null
        val priceValue = this.price
        val coordinates = location.value
        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        // The repository is called only when the content has an id.
        content.id?.let {
            val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

            feedRepository.editOffer(it,
                    visibility,
                    title,
                    message,
                    priceValue,
                    phoneNumber,
                    coordinates,
                    attachmentsToRemove.map { it.id },
                    attachmentsToCreate.value?.firstOrNull()?.id)
                    .successUi {
                        promise.resolve(Unit)
                        loading.postValue(false)
                    }
                    .failUi {
                        promise.reject(it)
                        loading.postValue(false)
                    }
        }

        return promise.promise
    }

    /**
     * With an attachment, its URL is first turned into a bitmap, and the offer is created inside
     * that callback. That callback is plain success rather than successUi, which is why loading is
     * updated with postValue, since it works from any thread.
     */
    private fun submitOfferPost(): Promise<Any, Exception>? {
        val priceValue = this.price
        val coordinates = location.value
        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        val attachment = attachmentsToCreate.value?.firstOrNull()

        if (attachment != null) {
            feedRepository.getBitmapFromUrl(attachment.url)?.success { bitmap ->
                val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

                feedRepository.createOffer(visibility,
                        title,
                        message,
                        priceValue,
                        phoneNumber,
                        coordinates,
                        bitmap)
                        .successUi {
                            promise.resolve(Unit)
                            loading.postValue(false)
                        }
                        .failUi {
                            promise.reject(it)
                            loading.postValue(false)
                        }
            }?.fail {
                promise.reject(it)
                loading.postValue(false)
            }
        } else {
            val visibility = this.visibility.value ?: ContentVisibility.PUBLIC
            feedRepository.createOffer(visibility,
                    title,
                    message,
                    priceValue,
                    phoneNumber,
                    coordinates,
                    null)
                    .successUi {
                        promise.resolve(Unit)
                        loading.postValue(false)
                    }
                    .failUi {
                        promise.reject(it)
                        loading.postValue(false)
                    }
        }

        return promise.promise
    }

    /**
     * Requires both a location and a dateTime; when either is missing, the method returns null
     * before loading is set.
     */
    private fun submitEventPost(): Promise<Any, Exception>? {
        val coordinates = location.value ?: return null
        val date = dateTime ?: return null
        val attachment = attachmentsToCreate.value?.firstOrNull()
        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        // Same bitmap-then-create flow as submitOfferPost, with the capacity and requirements
        // added.
        if (attachment != null) {
            feedRepository.getBitmapFromUrl(attachment.url)?.success { bitmap ->
                val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

                feedRepository.createEvent(visibility,
                        title,
                        message,
                        coordinates,
                        date,
                        capacityValue,
                        bitmap,
                        requirements)
                        .successUi {
                            promise.resolve(Unit)
                            loading.postValue(false)
                        }
                        .failUi {
                            promise.reject(it)
                            loading.postValue(false)
                        }
            }?.fail {
                promise.reject(it)
                loading.postValue(false)
            }
        } else {
            val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

            feedRepository.createEvent(visibility,
                    title,
                    message,
                    coordinates,
                    date,
                    capacityValue,
                    null,
                    requirements)
                    .successUi {
                        promise.resolve(Unit)
                        loading.postValue(false)
                    }
                    .failUi {
                        promise.reject(it)
                        loading.postValue(false)
                    }
        }

        return promise.promise
    }

    /**
     * Requires a location, a dateTime and contentToEdit. No image is sent (the bitmap argument is
     * null); new attachments travel only as the first one's id.
     */
    private fun editEventPost(): Promise<Any, Exception>? {
        val coordinates = location.value ?: return null
        val date = dateTime ?: return null
        val content = contentToEdit ?: return null

        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        content.id?.let {
            val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

            feedRepository.editEvent(it,
                    visibility,
                    title,
                    message,
                    coordinates,
                    date,
                    capacityValue,
                    null,
                    attachmentsToRemove.map { it.id },
                    attachmentsToCreate.value?.firstOrNull()?.id,
                    requirements)
                    .successUi {
                        promise.resolve(Unit)
                        loading.postValue(false)
                    }
                    .failUi {
                        promise.reject(it)
                        loading.postValue(false)
                    }
        }

        return promise.promise
    }

    /**
     * Unlike the event and offer edits, this passes the whole attachmentsToCreate list rather than
     * only its first id.
     */
    private fun editGeneralPost(): Promise<Any, Exception>? {
        val content = contentToEdit ?: return null
        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        content.id?.let {
            val visibility = this.visibility.value ?: ContentVisibility.PUBLIC

            feedRepository.editPost(it,
                    visibility,
                    message,
                    attachmentsToRemove.map { it.id },
                    attachmentsToCreate.value)
                    .successUi {
                        promise.resolve(Unit)
                        loading.postValue(false)
                    }
                    .failUi {
                        promise.reject(it)
                        loading.postValue(false)
                    }
        }

        return promise.promise
    }

    private fun submitGeneralPost(): Promise<Any, Exception>? {
        val promise = deferred<Any, Exception>()
        loading.postValue(true)
        // createPost's result is nullable. When it is null, the elvis returns null from the method
        // instead of the promise.
        feedRepository.createPost(visibility.value ?: ContentVisibility.PUBLIC,
                message,
                attachmentsToCreate.value)?.successUi {
            promise.resolve(Unit)
            loading.postValue(false)
        }?.failUi {
            promise.reject(it)
            loading.postValue(false)
        } ?: return null

        return promise.promise
    }

    /**
     * Shares the preview held in tags as a web link. Every preview field is passed through the
     * safe-call operator, so a missing field goes out as null.
     */
    private fun submitWebLinkPost(): Promise<Any, Exception>? {
        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        val tagsValue = tags.value

        feedRepository.shareWebPublication(visibility.value ?: ContentVisibility.PUBLIC,
                message,
                tagsValue?.title,
                tagsValue?.excerpt,
                tagsValue?.imageUrl,
                tagsValue?.publicationUrl,
                tagsValue?.attributionSource)
                .successUi {
                    promise.resolve(Unit)
                    loading.postValue(false)
                }
                .failUi {
                    promise.reject(it)
                    loading.postValue(false)
                }

        return promise.promise
    }

    private fun submitPublicationPost(): Promise<Any, Exception>? {
        val ageTargetValue = ageTarget ?: return null
        val languageValue = language ?: return null
        val tagsValue = tags.value ?: return null

        tagsValue.author = null
        tagsValue.createdAt = null
        // originalURL holds the raw text the user typed, set by loadOpenGraphTags, so it serves as
        // the fallback address.
        if (tagsValue.publicationUrl == null) {
            tagsValue.publicationUrl = tagsValue.originalURL
        }

        tagsValue.originalURL = null

        val promise = deferred<Any, Exception>()
        loading.postValue(true)

        feedRepository.createPublication(ageTargetValue.minAge, ageTargetValue.maxAge, languageValue, tagsValue)
                .successUi {
                    promise.resolve(Unit)
                    loading.postValue(false)
                }
                .failUi {
                    promise.reject(it)
                    loading.postValue(false)
                }
        return promise.promise
    }

    /**
     * Clearing tags makes the next new general post a plain post. lastCheckedUrl is left
     * unchanged, so typing the same URL again is not fetched again.
     */
    fun clearLink() {
        nonNull(tags)

        tags.postValue(null)
    }

    /**
     * Only the first URL in the text is considered. An existing preview is kept unless force is
     * true, and any new media attachment blocks the lookup, even when force is true.
     */
    fun findOGLinks(editable: Editable?, force: Boolean = false) {
        if (contentToEdit != null) return //cant change url for an existing post

        val matchingData = getMatchingData(editable)
        // getMatchingData returns an empty word rather than null when nothing matches, so this
        // check only stops a null editable; an empty word is rejected later by the isEmpty check
        // in loadOpenGraphTags.
        if (matchingData?.word == null) return

        val hasMediaAttached = attachmentsToCreate.value?.isNotEmpty() ?: false
        val tagsExists = tags.value != null

        if ((tagsExists && !force) || hasMediaAttached) return

        loadOpenGraphTags(matchingData.word)
    }

    //region OpenGraph
    private val httpPattern = Pattern.compile("(https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|www\\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9]+\\.[^\\s]{2,}|www\\.[a-zA-Z0-9]+\\.[^\\s]{2,})")

    /**
     * Uses only the first match of httpPattern. With no match, the word is empty and both indexes
     * are 0.
     */
    private fun getMatchingData(editable: Editable?): MatchingData? {
        editable?.let { editableString ->
            val matcher = httpPattern.matcher(editableString)

            val found = matcher.find()

            var word = ""
            var startIndex = 0
            var endIndex = 0
            if (found) {
                startIndex = matcher.start()
                endIndex = matcher.end()

                word = editableString.subSequence(startIndex, endIndex).toString()
            }

            return MatchingData(word, startIndex, endIndex)
        }

        return null
    }

    private class MatchingData(val word: String, val startIndex: Int, val endIndex: Int)

    /**
     * Skips the fetch when the text matches the current preview's publicationUrl, is empty, or was
     * the last text checked. lastCheckedUrl is set before the fetch, so a failed URL is not
     * retried until other text is checked in between.
     */
    fun loadOpenGraphTags(originalURL: String) {
        var url: String = originalURL

        if (url == tags.value?.publicationUrl) return
        if (url.isEmpty()) return
        if (lastCheckedUrl == originalURL) return

        lastCheckedUrl = originalURL

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://$url";

        /**
         * Cancelling the previous job means only the last URL typed within 500 ms goes on to the
         * fetch.
         */
        job?.cancel()
        // Debounce typing before fetching the site's tags
        job = GlobalScope.launch {
            delay(500)
            // postValue is used because these callbacks run off the main thread, inside a
            // GlobalScope coroutine.
            utilityRepository.getExternalSiteData(url).success { tagsData ->
                tagsData.originalURL = originalURL
                tags.postValue(tagsData)

            }.fail {
                // On failure, both the preview and the pending new attachments are cleared.
                attachmentsToCreate.postValue(null)
                tags.postValue(null)
            }
        }
    }
    //endregion

}
