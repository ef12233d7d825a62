/*
 * Provides the shared screen logic for composing a new post or editing an existing one: message
 * text with mentions, a grid of media attachments, and a visibility choice. Every fragment gets
 * the view model from its host activity, so fragments in the same activity share one draft. Each
 * fragment observes the draft's attachments, visibility and save signal, and redraws the grid and
 * visibility button when they change. Media comes from camera activities started on the host
 * activity or from an image picker whose result goes to CreateContentActivity. Subclasses supply
 * the content type, a validate check and whether video is allowed.
 */
package mom.social.socialmom.feature.ContentCreation

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.enableLog
import com.esafirm.imagepicker.features.registerImagePicker
import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.CoverClickedHandler
import mom.social.socialmom.Utilities.EditTextSelectable
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.TagAutocompleteView
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.ContentCreation.Camera.CameraActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import mom.social.socialmom.Utilities.AttachmentPreviewAdapter
import mom.social.socialmom.Utilities.ImageGalleryAdapter

abstract class CreateContentFragment : MentionEnabledFragment(), FeedBaseViewHolder.InteractionListener,
    CoverClickedHandler {

    override fun getLoggedInUser(): UserProfile =
        userPreference.userProfile

    override fun getBlackListedWords(): List<String>? =
        userPreference.userSettings.blacklistedWords

    /**
     * A newly added attachment is simply dropped from attachmentsToCreate. One that belongs to the
     * post being edited is moved from existingAttachments into attachmentsToRemove, so that
     * createOrEdit can delete it. The lists are changed in place, which does not notify their
     * LiveData observers, so the grid and the add buttons are updated by hand below.
     */
    override fun deleteClicked(attachment: Attachment?, index: Int) {
        attachment ?: return
        val isNewAttachment = viewModel?.attachmentsToCreate?.value?.contains(attachment) ?: false

        if (isNewAttachment) {
            viewModel?.attachmentsToCreate?.value?.remove(attachment)
        } else {
            viewModel?.existingAttachments?.value?.remove(attachment)
            viewModel?.attachmentsToRemove?.add(attachment)
        }

        // This local index replaces the parameter. It is the attachment's position in the adapter,
        // which holds existing items first and then new ones, as configureAttachments fills it.
        val index = adapter.items.indexOf(attachment)
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
        refreshAttachmentVisibility()

        val attributes = hashMapOf<String, String?>("EXISITNG" to isNewAttachment.toString())
        analyticsManager.trackCustomEvent("CREATE_CONTENT_ATTACHMENT_DELETED", attributes)
    }

    /**
     * Does nothing when the attachment has no url. A video opens the full-screen player with a
     * one-item url list, and anything else opens as a full-screen image from the tapped view.
     */
    private fun previewAttachment(attachment: Attachment?, imageView: ImageView) {
        attachment ?: return
        attachment.url?.apply {
            if (attachment.type == AttachmentTypes.video) {
                val intent = Intent(context, FullScreenVideoActivity::class.java)
                intent.putStringArrayListExtra(Constants.INTENT_PARAM.VIDEO_URLS.value, arrayListOf(this))
                startActivity(intent)
            } else {
                showFullScreenImage(this, imageView)
            }
        }
    }

    /**
     * Only attachments added in this session open the dialog; taps on attachments of an edited
     * post are ignored. For a video, the edit label is null, so only the preview choice is
     * offered.
     */
    override fun coverClicked(attachment: Attachment?, index: Int, imageView: ImageView) {
        val attachments = viewModel?.attachmentsToCreate?.value ?: return
        if (attachment == null || !attachments.contains(attachment)) return
        val baseActivity = (activity as? BaseActivity) ?: return
        val editString = getString(R.string.attachment_tapped_edit)
        baseActivity.showMessage(getString(R.string.attachment_tapped_title),
            null,
            if (attachment.type == AttachmentTypes.video) null else editString,
            getString(R.string.attachment_tapped_preview),
            { _, _ ->
                analyticsManager.trackCustomEvent("CREATE_CONTENT_EDIT_ATTACHMENT")
                // The edit request is posted to the view model rather than handled here, so
                // whatever observes editAttachement performs the edit.
                viewModel?.editAttachement?.postValue(attachment)
            },
            {
                    _, _ -> previewAttachment(attachment, imageView)
            })
    }

    override fun coverLongClicked(url: Attachment?, index: Int) {
    }

    /**
     * Stays null until setViewmodel runs; until then every viewModel?. call in this class does
     * nothing.
     */
    var viewModel: CreateContentViewModel? = null
    abstract val createContentType: Constants.CreateContentType
    abstract fun validate(): Boolean
    abstract fun allowVideo(): Boolean

    /**
     * The picker's result is passed to the host's processMediaPickerActivity, so this relies on
     * the host being a CreateContentActivity.
     */
    val launcher = registerImagePicker {
        (activity as CreateContentActivity).processMediaPickerActivity(it)
    }

    /**
     * Null emissions are ignored. Otherwise the add buttons are refreshed and the grid is rebuilt
     * from the current lists.
     */
    private val imageObserver = Observer<ArrayList<Attachment>> {
        it?.apply {
            refreshAttachmentVisibility()
            configureAttachments(view, viewModel?.attachmentsToCreate?.value)
        }
    }

    private val visibilityObserver = Observer<ContentVisibility> {
        refreshVisibilityButton()
    }

    private val saveObserver = Observer<Boolean> {
        save()
    }

    /**
     * Same adapter as the shared preview adapter, except that its cells are inflated from the
     * create-screen attachment layout.
     */
    private val adapter = object: AttachmentPreviewAdapter(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageGalleryAdapter.CoverViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_create_attachment, parent, false)
            return ImageGalleryAdapter.CoverViewHolder(clickHandler, view, true)
        }
    }

    /**
     * Detaches exactly the three observers that setViewmodel attaches. Subclasses can extend this
     * to detach their own.
     */
    open fun removeObservers() {
        viewModel?.saveAction?.removeObservers(viewLifecycleOwner)
        viewModel?.attachmentsToCreate?.removeObservers(viewLifecycleOwner)
        viewModel?.visibility?.removeObservers(viewLifecycleOwner)
    }

    /**
     * Rebuilds the adapter from scratch each time: existing attachments first, then new ones, in a
     * two-column vertical grid. For example, 2 existing attachments plus 1 new one put the new one
     * at position 2.
     */
    private fun configureAttachments(view: View?, attachments: List<Attachment>?) {

        val existing = viewModel?.existingAttachments?.value ?: arrayListOf()
        val newAttachments = attachments ?: arrayListOf()

        view?.findViewById<RecyclerView>(R.id.attachment_previews)?.apply {
            layoutManager = GridLayoutManager(this@CreateContentFragment.context, 2, GridLayoutManager.VERTICAL, false)

            this@CreateContentFragment.adapter.items.clear()
            this@CreateContentFragment.adapter.items.addAll(existing)
            this@CreateContentFragment.adapter.items.addAll(newAttachments)
            this.adapter = this@CreateContentFragment.adapter
            this@CreateContentFragment.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stops silently when validate fails. On success the host activity finishes; on failure the
     * error text is shown as a long toast. Both callbacks run on the UI thread. When viewModel is
     * null, nothing is saved.
     */
    open fun save() {
        if (!validate()) return
        analyticsManager.trackCustomEvent("CREATE_CONTENT_SAVE",
            hashMapOf("POST_TYPE" to viewModel?.createContentType?.name.orEmpty())
        )
        viewModel?.createOrEdit()?.successUi {
            activity?.finish()
        }?.failUi { error ->
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view comes from the mention-enabled base class and is fully wired by initialize
        // before the system receives it.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initialize(view)
        return view
    }

    fun setViewmodel() {

        // The provider is keyed on the activity, so every fragment in it shares one
        // CreateContentViewModel and its draft. saveAction is observed only when it has no
        // observers yet, so only the first fragment bound handles save requests. Visibility and
        // attachments are observed on every bind.
        viewModel = (activity as? BaseActivity)?.run {
            val viewModel =
                ViewModelProvider(this, this@CreateContentFragment.viewModelFactory).get(CreateContentViewModel::class.java)
            if (!viewModel.saveAction.hasObservers())
                viewModel.saveAction.observe(viewLifecycleOwner,  saveObserver)
            viewModel.visibility.observe(viewLifecycleOwner, visibilityObserver)
            viewModel.attachmentsToCreate.observe(viewLifecycleOwner, imageObserver)
            viewModel
        }
        // The last fragment to bind sets the content type that save reports and that the view
        // model uses.
        viewModel?.createContentType = createContentType
    }

    /**
     * Shows the logged-in user's picture, or the default drawable, along with the username or
     * display name.
     */
    open fun configureHeader(view: View?) {
        view?.let{
            view.findViewById<ImageView>(R.id.userProfileImageView)?.run {
                setNetworkCircleImageOrDefault(
                    userPreference.userProfile.profilePictureURL,
                    R.drawable.content_profile_default
                )
            }
        }
        view?.findViewById<TextView>(R.id.usernameTextView)?.text = userPreference.userProfile.usernameOrDisplayName
    }

    /**
     * setViewmodel must run first, because the message text and the mention setup read from
     * viewModel. The video button is hidden when the subclass disallows video, and both visibility
     * views open the same chooser.
     */
    open fun initialize(view: View?) {
        view ?: return

        setViewmodel()
        val autoCompleteView = view.findViewById<TagAutocompleteView>(R.id.autoCompleteView)
        val editText = view.findViewById<EditTextSelectable>(R.id.messageTextView)
        editText.setText(viewModel?.message)
        attachMentionToEditText(editText, autoCompleteView)
        configureHeader(view)

        view.findViewById<View>(R.id.addPictureFromCameraButton)?.setOnClickListener { takePictureFromCamera() }
        view.findViewById<View>(R.id.addPictureFromLibraryButton)?.setOnClickListener { takePictureFromLibrary() }
        view.findViewById<View>(R.id.addVideoFromCameraButton)?.setOnClickListener { takeVideoFromCamera() }
        view.findViewById<View>(R.id.addVideoFromCameraButton)?.visibility = if (allowVideo()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.visibilityRoot)?.setOnClickListener { onVisibilityClick() }
        view.findViewById<View>(R.id.visibilityProgress)?.setOnClickListener { onVisibilityClick() }

        // A missing CONTENT_ID, or an id not found in the feed cache, leaves the screen in create
        // mode. A cached post switches it to editing that post.
        val contentId = arguments?.getString("CONTENT_ID")
        val content = feedRepository.cachedContent[contentId]

        content?.let {
            // Only the author may edit an existing post
            userPreference.accountId?.let { accountId ->
                if (content.author?.accountId != accountId) {
                    // Reached only when an account id is stored and it differs from the post's
                    // author. When no account id is stored, the check is skipped.
                    activity?.finish()
                }
            }

            viewModel?.editPost(content)

            // The post's own message replaces the text taken from viewModel.message above. Each
            // mention key is then re-added with an @ prefix.
            view.findViewById<EditTextSelectable>(R.id.messageTextView)?.setText(it.message, TextView.BufferType.EDITABLE)
            val mentions = it.mentions?.keys ?: arrayListOf()
            mentions.forEach { username -> addMention("@$username") }
        }
    }

    /**
     * Returns early when there is no context or no visibility value yet. The dialog preselects the
     * current enum ordinal, and the picked row index maps straight to
     * ContentVisibility.values()[which]. The string array must therefore list entries in enum
     * order, as refreshVisibilityButton also relies on indexes 0 to 2.
     */
    private fun onVisibilityClick() {
        val context = context ?: return
        val visIndex = viewModel?.visibility?.value?.ordinal ?: return

        AlertDialog.Builder(context)
            .setSingleChoiceItems(arrayOf<CharSequence>(*resources.getStringArray(R.array.visibilities)), visIndex) { dialog, which ->
                dialog.dismiss()
                // Posted asynchronously; visibilityObserver then redraws the button.
                viewModel?.visibility?.postValue(ContentVisibility.values()[which])
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
        analyticsManager.trackCustomEvent("CREATE_CONTENT_PRIVACY_TAPPED")
    }

    /**
     * Does nothing if either widget is missing or the visibility is null. PUBLIC, RESTRICTED and
     * PRIVATE each set their own icon and use labels 0, 1 and 2 of the visibilities array.
     */
    open fun refreshVisibilityButton() {
        val view = view
        when {
            view == null
            || view.findViewById<ImageView>(R.id.visibilityIcon) == null
            || view.findViewById<TextView>(R.id.visibilityTextView) == null -> return
            viewModel?.visibility?.value == ContentVisibility.PUBLIC -> {
                view.findViewById<ImageView>(R.id.visibilityIcon).setImageResource(R.drawable.ic_visibility_public)
                view.findViewById<TextView>(R.id.visibilityTextView).text = resources.getStringArray(R.array.visibilities)[0]
            }
            viewModel?.visibility?.value == ContentVisibility.RESTRICTED -> {
                view.findViewById<ImageView>(R.id.visibilityIcon).setImageResource(R.drawable.ic_visibility_friends)
                view.findViewById<TextView>(R.id.visibilityTextView).text = resources.getStringArray(R.array.visibilities)[1]
            }
            viewModel?.visibility?.value == ContentVisibility.PRIVATE -> {
                view.findViewById<ImageView>(R.id.visibilityIcon).setImageResource(R.drawable.ic_visibility_private)
                view.findViewById<TextView>(R.id.visibilityTextView).text = resources.getStringArray(R.array.visibilities)[2]
            }
        }
    }

    /**
     * Started on the host activity, so the result arrives there under CAMERA_ACTIVITY_REQUEST. The
     * picture and video flows share that request code and differ only in IS_VIDEO_MODE.
     */
    private fun takePictureFromCamera() {
        val intent = Intent(activity, CameraActivity::class.java).apply { putExtra("IS_VIDEO_MODE", false) }
        val compatActivity = activity as? AppCompatActivity ?: return
        compatActivity.startActivityForResult(intent, CreateContentActivity.CAMERA_ACTIVITY_REQUEST)
        analyticsManager.trackCustomEvent("CREATE_CONTENT_CAMERA_TAPPED")
    }

    private fun takeVideoFromCamera() {
        val intent = Intent(activity, CameraActivity::class.java).apply { putExtra("IS_VIDEO_MODE", true) }
        val compatActivity = activity as? AppCompatActivity ?: return
        compatActivity.startActivityForResult(intent, CreateContentActivity.CAMERA_ACTIVITY_REQUEST)
        analyticsManager.trackCustomEvent("CREATE_CONTENT_CAMCORDER_TAPPED")
    }

    private fun takePictureFromLibrary() {
        // Blocked when tags are set, the same condition under which refreshAttachmentVisibility
        // dims this button.
        if (viewModel?.tags?.value != null) return
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit()
            .putBoolean("Key.WritePermissionGranted", false)
            .apply()

        val activityRef = activity ?: return
        val config = ImagePickerConfig {
            theme = R.style.AppTheme_Base_NoActionBar
            folderMode = true
            includeVideo = allowVideo()
            arrowColor = resources.getSafeColor(R.color.colorAccent, activityRef.theme)
            imageTitle = getString(R.string.pick_media)
            showCamera = false
            enableLog(false)
        }

        // Elvis binds tighter than the comparison, so this reads (slots ?: 0) > 1. With 3 free
        // slots the picker allows multiple picks, limited to 3. With 1 slot, or 0, it is
        // single-pick with ReturnMode.ALL.
        if ( viewModel?.availableAttachmentSlots() ?:0 > 1) {
            config.mode = ImagePickerMode.MULTIPLE
            config.limit = viewModel?.availableAttachmentSlots() ?:0
            config.returnMode = ReturnMode.NONE
        } else {
            config.mode = ImagePickerMode.SINGLE
            config.returnMode = ReturnMode.ALL
        }
        // Set before the picker opens, so that the view model knows the incoming media came from
        // the library.
        viewModel?.isPickingFromLib = true
        launcher.launch(config)
        analyticsManager.trackCustomEvent("CREATE_CONTENT_LIBRARY_TAPPED")
    }

    /**
     * The camera button acts as a check that the attachment bar exists in this layout. The three
     * add buttons are enabled at full opacity only when at least one slot is free and no tags are
     * set. Otherwise they are dimmed to 0.3 and made unclickable; for example, 0 free slots always
     * dims them.
     */
    open fun refreshAttachmentVisibility() {
        if (view?.findViewById<ImageView>(R.id.addPictureFromCameraButton) == null) return
        val canAdd = viewModel?.availableAttachmentSlots() ?:  0 > 0
        val alreadyHasTags = viewModel?.tags?.value != null

        if (canAdd && !alreadyHasTags) {
            view?.findViewById<ImageView>(R.id.addVideoFromCameraButton)?.alpha = 1.0f
            view?.findViewById<ImageView>(R.id.addPictureFromCameraButton)?.alpha = 1.0f
            view?.findViewById<ImageView>(R.id.addPictureFromLibraryButton)?.alpha = 1.0f

            view?.findViewById<ImageView>(R.id.addPictureFromCameraButton)?.isClickable = true
            view?.findViewById<ImageView>(R.id.addVideoFromCameraButton)?.isClickable = true
            view?.findViewById<ImageView>(R.id.addPictureFromLibraryButton)?.isClickable = true
        } else {
            view?.findViewById<ImageView>(R.id.addPictureFromCameraButton)?.alpha = 0.3f
            view?.findViewById<ImageView>(R.id.addVideoFromCameraButton)?.alpha = 0.3f
            view?.findViewById<ImageView>(R.id.addPictureFromLibraryButton)?.alpha = 0.3f

            view?.findViewById<ImageView>(R.id.addPictureFromCameraButton)?.isClickable = false
            view?.findViewById<ImageView>(R.id.addVideoFromCameraButton)?.isClickable = false
            view?.findViewById<ImageView>(R.id.addPictureFromLibraryButton)?.isClickable = false
        }
    }
}
