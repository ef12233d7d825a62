/*
 * Hosts the post-creation screen: it picks one form fragment from the CONTENT_TYPE extra and
 * collects media into the view model's attachmentsToCreate list. Results from the camera, the
 * cropper and the video request come back through onActivityResult, which hands them to the
 * process handlers in turn until one claims the request code. attachmentToEdit is set by the
 * editAttachement observer and read, then cleared, by the crop and video result handlers, so an
 * edit replaces the URL of an existing attachment instead of adding a new one. Event posts switch
 * between the fragments tagged "create" and "settings" using the view model's advancedMode flag.
 */
package mom.social.socialmom.feature.ContentCreation

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.esafirm.imagepicker.model.Image
import com.yalantis.ucrop.UCrop
import java.io.File
import java.net.URLConnection
import java.util.Date
import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Common.Constants.CreateContentType
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.addFragment
import mom.social.socialmom.core.platform.replaceFragment

class CreateContentActivity : BaseActivity() {

    /**
     * Analytics location depends on contentType, which stays GENERAL until onCreate reads the
     * intent extra.
     */
    override val location: AnalyticsManager.Companion.LOCATION get() = when (contentType) {
        Constants.CreateContentType.GENERAL -> AnalyticsManager.Companion.LOCATION.CREATE_POST
        Constants.CreateContentType.OFFER -> AnalyticsManager.Companion.LOCATION.CREATE_POST_OFFER
        Constants.CreateContentType.EVENT -> AnalyticsManager.Companion.LOCATION.CREATE_POST_EVENT
        Constants.CreateContentType.PUBLICATION -> AnalyticsManager.Companion.LOCATION.CREATE_POST_ARTICLE
    }

    override fun onBackPressed() {
        // While the event settings page is showing, back returns to the event form instead of
        // closing the activity.
        if (CreateEventPostFragment.allowRequirements && viewModel.createContentType == Constants.CreateContentType.EVENT && viewModel.advancedMode) {
            // Reuses the form already registered under "create" when the fragment manager still
            // has it, so a new instance is only built when none is found; either way it gets the
            // intent extras again.
            var fragment = supportFragmentManager.findFragmentByTag("create")
            if (fragment == null) {
                fragment = CreateEventPostFragment()
            }
            fragment.arguments = intent.extras
            replaceFragment(fragment, R.id.fragment_container, "create")
            supportActionBar?.title = this.getString(R.string.event_settings_title)
            viewModel.advancedMode = false
            supportActionBar?.title = this.getString( if (isEditing) R.string.createEventActivityTitleEdit else R.string.createEventActivityTitle)
            return
        }

        // Only reached when the activity is really being left, so the cancel event is not logged
        // for the settings-to-form step.
        analyticsManager.trackCustomEvent("CREATE_CONTENT_CANCEL")
        super.onBackPressed()
    }

    private var contentType = CreateContentType.GENERAL

    lateinit var viewModel: CreateContentViewModel

    companion object {
        /**
         * Request code that processCameraActivity matches against; it must not collide with
         * editVideoActivity or UCrop.REQUEST_CROP, since onActivityResult dispatches by code
         * alone.
         */
        val CAMERA_ACTIVITY_REQUEST = 1234
    }

    private var attachmentToEdit: Attachment? = null
    /**
     * Request code handled by processVideoTrimmerActivity.
     */
    private val editVideoActivity = 123

    private var isEditing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val model = ViewModelProvider(this, viewModelFactory).get(CreateContentViewModel::class.java)

        // Editing an existing attachment: pictures go to the cropper and videos to trimVideo, and
        // attachmentToEdit is remembered so the result updates that entry. A picture with a null
        // url is skipped.
        observe(model.editAttachement) { attachment  ->
            if (attachment == null) return@observe
            attachmentToEdit = attachment
            if (attachment.type == AttachmentTypes.picture) {
                val picUri = Uri.parse(attachment.url ?: return@observe)
                performCrop(picUri)

            } else if (attachment.type == AttachmentTypes.video) {
                trimVideo(attachment.url)
            }
        }

        observe(model.loading) { loading ->
            findViewById<FrameLayout>(R.id.progress_overlay).visibility = if (loading == true) View.VISIBLE else View.GONE
        }

        // Only acts for event posts not already in advanced mode, so repeated toggles do not stack
        // settings fragments.
        observe(model.toggleAdvancedMode) {
            if (viewModel.createContentType == Constants.CreateContentType.EVENT &&
                !viewModel.advancedMode) {
                val fragment = supportFragmentManager.findFragmentByTag("create") as? CreateEventPostFragment
                // Observers of the form are removed before it is replaced.
                fragment?.removeObservers()
                viewModel.advancedMode = true
                val fragment2 = supportFragmentManager.findFragmentByTag("settings") ?: CreateEventSettingsFragment()
                fragment2.arguments = intent.extras
                replaceFragment(fragment2, R.id.fragment_container, "settings")
                supportActionBar?.title = this.getString(R.string.event_settings_title)
            }
        }

        viewModel = model
        setContentView(R.layout.activity_view_content)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing or wrongly typed extra falls back to a general post.
        val type = (intent.getSerializableExtra("CONTENT_TYPE") as? CreateContentType) ?: CreateContentType.GENERAL
        contentType = type
        viewModel.message = intent.getStringExtra("MESSAGE")
        // Edit mode is inferred purely from the presence of a CONTENT_ID string; it chooses the
        // "Edit" titles.
        isEditing = intent?.extras?.getString("CONTENT_ID") != null

        val fragment = when (type) {
            CreateContentType.GENERAL -> {
                supportActionBar?.title = this.getString( if (isEditing) R.string.createPostActivityTitleEdit else R.string.createPostActivityTitle)
                CreateGeneralPostFragment()
            }
            CreateContentType.OFFER -> {
                supportActionBar?.title = this.getString( if (isEditing) R.string.createOfferActivityTitleEdit else R.string.createOfferActivityTitle)
                CreateOfferPostFragment()
            }
            CreateContentType.EVENT -> {
                supportActionBar?.title = this.getString( if (isEditing) R.string.createEventActivityTitleEdit else R.string.createEventActivityTitle)
                CreateEventPostFragment()
            }
            // Users who are not supermom or admin get the general post form instead, and the title
            // is left unchanged in that case.
            CreateContentType.PUBLICATION -> {
                if (userPreference.userProfile.isSupermomOrAdmin) {
                    supportActionBar?.title = this.getString(R.string.publishArticleTitle)
                    CreatePublicationPostFragment()
                } else {
                    CreateGeneralPostFragment()
                }
            }
        }

        fragment.arguments = intent.extras

        // The "create" tag is what onBackPressed and the advanced-mode observer look up later.
        addFragment(fragment, R.id.fragment_container, "create")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.create_content_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.createMenuOption -> {
                save()
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        // Only signals through the view model; the activity itself does no saving.
        viewModel.saveAction.value = true
    }

    private fun isVideoFile(path: String?): Boolean {
        // The type is guessed from the file name's extension only; a null path or an unknown
        // extension gives null, which counts as not a video.
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    /**
     * Returns true for every result carrying the camera request code, including cancellations, so
     * onActivityResult stops there. When both lists are filled, the video list wins, and only its
     * first entry is used.
     */
    private fun processCameraActivity(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == CAMERA_ACTIVITY_REQUEST) {
            if (resultCode != Activity.RESULT_OK) {
                analyticsManager.trackCustomEvent("CREATE_CONTENT_CAMERA_CANCELED")
            } else {
                val videoFileNames = data?.getParcelableArrayListExtra<Uri>("VIDEO_FILE_NAMES")
                val imageFileNames = data?.getParcelableArrayListExtra<Uri>("IMAGE_FILE_NAMES")
                if (videoFileNames?.isNotEmpty() == true) {
                    val fileName = videoFileNames.firstOrNull() ?: return true
                    trimVideo(fileName.path)
                    analyticsManager.trackCustomEvent("CREATE_CONTENT_ATTACHMENT_VIDEO_CREATED")
                } else if (imageFileNames?.isNotEmpty() == true) {
                    analyticsManager.trackCustomEvent("CREATE_CONTENT_ATTACHMENT_PHOTO_CREATED")
                    val uri = imageFileNames.firstOrNull() ?: return true
                    performCrop(uri)
                }
            }
            return true
        }
        return false
    }

    private fun processPhotoCropperActivity(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The cropped file is wrapped as a picture attachment whose url and second field
                // both hold the output URI.
                val resultUri = UCrop.getOutput(data)
                val croppedPhoto = Attachment(resultUri.toString(),
                    AttachmentTypes.picture,
                    resultUri.toString(),
                    null, null, null, 0, 0)

                // When the value is null, a new empty list is used. The list
                // is changed in place and posted again so observers are notified.
                val attachments = viewModel.attachmentsToCreate.value
                        ?: arrayListOf()

                // In edit mode the entry with the same id gets the new URL; if no entry matches,
                // nothing is added.
                if (attachmentToEdit != null) {
                    val att = attachments.firstOrNull { it.id == attachmentToEdit?.id }
                    att?.url = resultUri.toString()
                } else if (
                    viewModel.attachmentsToCreate.value
                                ?.contains(croppedPhoto) != true) {
                    attachments.add(croppedPhoto)
                }

                viewModel.attachmentsToCreate.postValue(attachments)
            } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
                val cropError = UCrop.getError(data)
                this.showMessage("Error", cropError?.localizedMessage, null)
            }
            // Cleared for any crop outcome, including cancel, so a later unrelated result is not
            // treated as an edit.
            attachmentToEdit = null
            return true
        }
        return false
    }

    private fun processVideoTrimmerActivity(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == editVideoActivity) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val videoUri = data.getParcelableExtra<Uri>("VIDEO_URLS")
                // Read from the result extra and passed on to addVideo.
                val extraLongEnoughToEdit = data.getBooleanExtra("LONG_ENOUGH_TO_EDIT", false)
                if (attachmentToEdit != null) {
                    val attachments = viewModel.attachmentsToCreate.value
                    val att = attachments?.firstOrNull { it.id == attachmentToEdit?.id }
                    if (videoUri != null) {
                        // The stored URL becomes the bare path of the returned URI, not its full
                        // string.
                        att?.url = videoUri.path
                    }
                } else {
                    addVideo(videoUri, extraLongEnoughToEdit)
                }
            }
            // Cleared for every result with this request code, as with the cropper.
            attachmentToEdit = null
            return true
        }
        return false
    }

    /**
     * Returns false only for a null list; an empty list returns true without logging anything.
     * Several items are added straight to the list with no crop or video step, each typed by its
     * extension, while a single item goes through trimVideo or the cropper.
     */
    fun processMediaPickerActivity(imagePickerImages: MutableList<Image>?): Boolean {
        if (imagePickerImages != null) {
            val fileName = imagePickerImages.firstOrNull() ?: return true
            analyticsManager.trackCustomEvent("CREATE_CONTENT_ATTACHMENT_LIBRARY_CREATED", hashMapOf("NUMBER" to imagePickerImages.size.toString()))
            if (imagePickerImages.size > 1) {
                // add pics to arraylist
                val attachments = viewModel.attachmentsToCreate.value ?: arrayListOf()
                imagePickerImages.forEach { image ->
                    val newAttachment = Attachment(image.path,
                                                    if (isVideoFile(image.path)) AttachmentTypes.video else AttachmentTypes.picture,
                                                    image.path,
                                                    image.path,
                                                    null, null, 0, 0)

                    if (viewModel.attachmentsToCreate.value
                                ?.contains(newAttachment) != true
                    ) {
                        attachments.add(newAttachment)
                    }

                }

                viewModel.attachmentsToCreate.postValue(attachments)
            } else if (isVideoFile(fileName.path)) {
                trimVideo(fileName.path)
            } else {
                val uri = Uri.parse("file:///" + fileName.path)
                performCrop(uri)
            }
            return true
        }
        return false
    }

    private fun addVideo(videoUri: Uri?, extraLongEnoughToEdit: Boolean) {
        videoUri?.toString()?.let {
            val path = if (!it.startsWith("file:")) {
                "file:///$it"
            } else {
                it
            }
            val attachments = viewModel.attachmentsToCreate.value ?: arrayListOf()

        // Always appended, with no duplicate check, and published with postValue because trimVideo
        // calls this from a background thread.
        val videoAttachment = Attachment(path, AttachmentTypes.video, path, null, null, null, 0, 0)
            attachments.add(videoAttachment)
            viewModel.attachmentsToCreate.postValue(attachments)
        }
    }

    // Reads the video metadata on a background thread before adding it as an attachment.
    private fun trimVideo(url: String?) {
        url?.let {
            // A new HandlerThread is started for each call and quit after its single task runs.
            val thread = HandlerThread("background").apply {
                start()
            }

            Handler(thread.looper).post {
                val retriever = MediaMetadataRetriever()
                try {
                    // postValue is needed because this runs off the main thread; the loading
                    // observer shows the progress overlay.
                    viewModel.loading.postValue(true)
                    // Throws for sources that cannot be opened, which lands in the catch block so
                    // addVideo is never reached.
                    retriever.setDataSource(this@CreateContentActivity, Uri.parse(it))

                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                    duration?.toLong()
                    addVideo(Uri.parse(it), false)
                } catch (e: Exception) {
                    // Videos whose metadata can't be read are not added.
                } finally {
                    // The finally block hides the overlay, stops the thread and frees the
                    // retriever whether or not the video was added.
                    viewModel.loading.postValue(false)
                    thread.quitSafely()
                    retriever.release()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Handlers run in this order and stop at the first that claims the code. A pending library
        // pick also ends processing here, and the flag is reset so the next result is handled
        // normally.
        if (processCameraActivity(requestCode, resultCode, intent)
            || processVideoTrimmerActivity(requestCode, resultCode, intent)
            || processPhotoCropperActivity(requestCode, resultCode, intent)
            || viewModel.isPickingFromLib) {
            viewModel.isPickingFromLib = false
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            // Any other successful result is treated as location data; only the location is posted
            // and the address is ignored.
            processAutolocationData(intent) { location, address ->
                viewModel.location.postValue(location)
            }
        }
    }

    private fun performCrop(picUri: Uri) {
        // The output name is built from the current time in whole seconds and the source file
        // name: 12345678 ms becomes 12345.678 and rounds to 12346, giving "crop_12346_photo.jpg".
        // A null name becomes the text "null".
        val cropped = "crop_" + Math.round(Date().time / 1000.0).toString() + "_" + getFileName(picUri)
        // Cropped files are written into the app cache directory.
        val photoURI = Uri.fromFile(File(cacheDir, cropped))

        val options = UCrop.Options()
        options.setActiveWidgetColor(resources.getSafeColor(R.color.colorAccent, theme))
        options.setStatusBarColor(resources.getSafeColor(R.color.black, theme))
        options.setToolbarWidgetColor(resources.getSafeColor(R.color.colorPrimary, theme))

        // Starts the cropper for a result; the answer comes back as UCrop.REQUEST_CROP and is
        // handled by processPhotoCropperActivity.
        UCrop.of(picUri, photoURI)
                .withOptions(options)
                .start(this)
    }

    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        // Content URIs are asked for their display name through the content resolver; the cursor
        // is closed in finally even when reading fails.
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }
        // Otherwise, or when no name was found, the last path segment is used: "/a/b/photo.jpg"
        // gives "photo.jpg". A path without any slash is returned unchanged.
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf('/')
            if (cut != -1) {
                result = result?.substring(cut!! + 1)
            }
        }
        return result
    }
}
