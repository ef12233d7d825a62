/*
 * Runs the family step of onboarding: it lists the children of the user held by the activity's
 * OnboardingViewModel, lets the user add or remove children and pick a photo for each, and submits
 * the family before moving to the username step. Adding a child posts the changed profile to the
 * view model's user LiveData, whose observer rebuilds the list adapter. A photo request goes from
 * a source selector to an image picker started for an activity result, then Glide decodes the
 * chosen URI into a bitmap that is stored in the view model's childImages under the child's id.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.dhaval2404.imagepicker.ImagePicker
import com.yalantis.ucrop.UCrop
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.View.ArrayAdapters.ChildrenAdapter
import mom.social.socialmom.View.ViewHolder.Profile.ChildViewHolderListener
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.core.platform.alert
import mom.social.socialmom.core.platform.indeterminateProgressDialog
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import mom.social.socialmom.feature.profile.EditProfileActivity
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.jetbrains.anko.selector

class OnboardingFamilyFragment : BaseFragment(), ChildViewHolderListener {
    override fun getLayoutRes() = R.layout.fragment_onboarding_family

    // the view model from the activity
    var viewModel: OnboardingViewModel? = null

    /**
     * Both are set in takePicture just before a picker is shown and are read by the result
     * callback below, so only the latest request is answered. A recreated fragment has neither.
     */
    private lateinit var currentResultFunction: (bitmap: Bitmap?) -> Unit
    private lateinit var currentTargetView: ImageView
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the activity result API requires. An OK result hands the picked URI to handlePictureUri.
     * A picker error shows the picker's message. Any other result code, including a cancelled
     * pick, shows the generic unknown-error alert.
     */
    private val startForImageResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (val resultCode = result.resultCode) {
            Activity.RESULT_OK -> {
                val data: Intent? = result.data
                val selectedPictureUri = data?.data!!
                // A fragment recreated while the picker was open never asked for this picture,
                // so it has no child to give it to.
                if (::currentResultFunction.isInitialized) {
                    handlePictureUri(selectedPictureUri, currentResultFunction, currentTargetView)
                }
            }
            ImagePicker.RESULT_ERROR -> {
                // The alert needs a host, so a picker error that arrives after the fragment is
                // detached is dropped.
                if (isAdded) {
                    alert(ImagePicker.getError(result.data))?.show()
                }
            }
            else -> {
                alert(NetworkErrors.unknownException.message ?: "")?.show()
            }
        }
    }

    /**
     * Wires the next button and both add-child controls, then gets the view model and observes the
     * user so the list follows every posted profile.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.findViewById<View>(R.id.button_follows_next)?.setOnClickListener { submit() }

        view?.findViewById<View>(R.id.add_child_button)?.setOnClickListener { launchAddChildDialog() }
        view?.findViewById<View>(R.id.add_child_text)?.setOnClickListener { launchAddChildDialog() }

        // init view model
        viewModel = if (activity is BaseActivity) {
            ViewModelProvider((activity as BaseActivity), viewModelFactory).get(OnboardingViewModel::class.java)
        } else {
            null
        }

        viewModel?.user?.observe(viewLifecycleOwner, Observer<UserProfile> {
            // A user whose children field is null shows an empty list instead of failing.
            val children = it.children ?: arrayListOf()

            // The lookup runs in a posted block against the fragment's current view, so a view
            // that is gone, or has no recyclerView, leaves the list untouched. Each emission
            // builds a fresh adapter over the latest children and the shared childImages map.
            view?.post {
                val recyclerView = this.view?.findViewById<RecyclerView>(R.id.recyclerView)
                if (recyclerView != null) {
                    val adapter = ChildrenAdapter(
                        children,
                        this.viewModel?.childImages,
                        true,
                        true,
                        this)
                    recyclerView.adapter = adapter
                }
            }
        })

        return view
    }

    /**
     * An existing image for the child's id adds the remove option to the selector. The callback
     * stores the picked bitmap, or null after a remove, under that id. Child photos always use the
     * square profile settings.
     */
    override fun addPicture(child: ChildProfile, imageView: ImageView) {
        val currentImage = viewModel?.childImages?.get(child.id)
        takePicture(currentImage != null, EditProfileActivity.PictureType.ProfilePicture, { image ->
            viewModel?.childImages?.put(child.id, image)
        }, imageView)
    }

    /**
     * If there is no view model, or submitFamily gives no promise, the whole chain is null, so the
     * success event is tracked and navigation happens at once. Otherwise navigation waits for the
     * promise's success on the UI thread, and a failure is tracked with its message and shown as a
     * toast.
     */
    private fun submit() {
        // submit the family and navigate to the next step
        analyticsManager.trackCustomEvent("ONB_FAMILY_SUBMIT")
        if (viewModel?.submitFamily()
                ?.successUi {
                    view?.findNavController()?.navigate(R.id.action_onboardingFamilyFragment_to_editUsernameFragment)
                    analyticsManager.trackCustomEvent("ONB_FAMILY_SUCCESS")
                }
                ?.failUi {
                    analyticsManager.trackCustomEvent("ONB_FAMILY_FAILED", hashMapOf(
                        Pair("FAILURE", "API"),
                        Pair("MESSAGE", it.localizedMessage)
                    ))
                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
                } == null) {
            view?.findNavController()
                ?.navigate(R.id.action_onboardingFamilyFragment_to_editUsernameFragment)
            analyticsManager.trackCustomEvent("ONB_FAMILY_SUCCESS")
        }
    }

    override fun removeChild(child: ChildProfile) {
        analyticsManager.trackCustomEvent("ONB_FAMILY_REMOVE_CHILD_TAPPED")
        viewModel?.removeChild(child)
    }

    /**
     * The dialog gets an empty arguments bundle and reports each new child through the delegate
     * set here.
     */
    private fun launchAddChildDialog() {
        analyticsManager.trackCustomEvent("ONB_FAMILY_ADD_CHILD_TAPPED")
        val addChildFragment = AddChildDialogFragment()
        val args = Bundle()

        addChildFragment.delegate = object : AddChildDialogFragmentInterface {
            override fun addChild(childProfile: ChildProfile) {
                // read current value
                val currentUser = viewModel?.user?.value ?: return

                // add child
                val children = (currentUser.children ?: arrayListOf<ChildProfile>())
                // When the profile already has a children list, this adds to that same list in
                // place, so the existing profile object is changed before it is posted.
                children.add(childProfile)
                currentUser.children = children

                // and push the changes
                viewModel?.user?.postValue(currentUser)
            }
        }

        addChildFragment.arguments = args
        addChildFragment.show(
            childFragmentManager, "add_child_fragment"
        )
    }

    /**
     * Selector entries come from the pictureSource array, plus a remove entry when allowRemove is
     * set. Choice 0 opens the camera and choice 1 the gallery, both capped at sizeAndRes pixels
     * (800 for a profile picture, 1200 for a banner). Choice 2 clears the picture without starting
     * a picker.
     */
    fun takePicture(allowRemove: Boolean, pictureType: EditProfileActivity.PictureType, resultFunction: (bitmap: Bitmap?) -> Unit, targetView: ImageView) {
        val pictureSourceValues = resources.getStringArray(R.array.pictureSource).toMutableList()
        // A detached fragment has no activity to show the selector, so the request ends here.
        val activity = activity ?: return
        if (allowRemove) {
            pictureSourceValues.add(getString(R.string.editProfileActivityRemoveProfilePicture))
        }

        // ucrop options
        val options = UCrop.Options()
        options.setToolbarColor(resources.getSafeColor(R.color.colorPrimary, activity.theme))
        options.setStatusBarColor(resources.getSafeColor(R.color.colorPrimaryDark, activity.theme))
        options.setToolbarTitle(getString(R.string.ucropTitle))
        options.setShowCropGrid(false)
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)

        // depend on the picture type set the square or landscape option
        var sizeAndRes = 0
        when (pictureType) {
            EditProfileActivity.PictureType.ProfilePicture -> {
                options.withAspectRatio(1f, 1f)
                sizeAndRes = 800
            }
            EditProfileActivity.PictureType.BannerPicture -> {
                options.withAspectRatio(16f, 9f)
                sizeAndRes = 1200
            }
            else -> {
            }
        }

        // These are stored before the selector opens because the picker result reaches the shared
        // launcher callback, which only knows the latest request.
        currentTargetView = targetView
        currentResultFunction = resultFunction
        activity.selector(
            getString(R.string.editProfileActivitySelectPictureSource),
            pictureSourceValues,
            { _, which ->
                when (which) {
                    0 -> ImagePicker.with(this).cameraOnly().maxResultSize(sizeAndRes,
                        sizeAndRes).createIntent { intent -> startForImageResult.launch(intent) }
                    1 -> ImagePicker.with(this).galleryOnly().maxResultSize(sizeAndRes,
                        sizeAndRes).createIntent { intent -> startForImageResult.launch(intent) }
                    // The remove choice bypasses the launcher and passes the caller's callback and
                    // view directly.
                    2 -> handlePictureUri(null, resultFunction, targetView)
                }
            })
    }

    /**
     * A non-null URI is loaded twice: once into targetView for display, and once as a bitmap for
     * the callback, with a progress dialog shown until the bitmap load ends. A null URI clears the
     * view and reports null, which addPicture stores as the child's removed image.
     */
    fun handlePictureUri(uri: Uri?, resultFunction: (bitmap: Bitmap?) -> Unit, targetView: ImageView) {
        if (uri != null) {
            // Touches outside the dialog don't close it, so it stays up until the bitmap load
            // succeeds or fails.
            val loadingProgressDialog = indeterminateProgressDialog(getString(R.string.loading)) {
                setCanceledOnTouchOutside(false)
            }
            analyticsManager.trackCustomEvent("ONB_FAMILY_CHILD_PHOTO_ADDED")
            Glide.with(this)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(targetView)

            // Both Glide requests use this fragment as their lifecycle owner, so they follow the
            // fragment's lifecycle.
            Glide.with(this)
                .asBitmap()
                .load(uri)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(object : CustomTarget<Bitmap>() {

                    override fun onResourceReady(bitmap: Bitmap,
                                                 glideAnimation: Transition<in Bitmap>?) {
                        loadingProgressDialog?.dismiss()
                        resultFunction(bitmap)
                    }

                    // On failure the callback is not called, so the child's stored image and the
                    // view model are left as they were.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadingProgressDialog?.dismiss()
                        Toast.makeText(context,
                            NetworkErrors.unknownException.message ?: "",
                            Toast.LENGTH_LONG).show()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // do nothing by default
                    }
                })
        } else {
            Glide.with(this).clear(targetView)
            resultFunction(null)
        }
    }
}
