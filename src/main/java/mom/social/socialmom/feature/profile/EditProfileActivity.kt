/*
 * Lets the user edit their own profile: names, city, birthday, about text, profile and banner
 * pictures, and a list of children. The user object in the view model is the model for the form.
 * updateProfile copies it into the fields, and the pickers and validate write edits back into it
 * in place. submit then asks the view model to save. Picking a picture shows a source selector,
 * remembers the callback and target view in fields, and launches ImagePicker. Its result comes
 * back to handlePictureUri, which loads the image with Glide and hands the bitmap to that
 * remembered callback.
 */
package mom.social.socialmom.feature.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop

import kotlinx.android.synthetic.main.activity_edit_profile.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Utilities.Extensions.finishWithResult
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.scrollToBottom
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.ArrayAdapters.ChildrenAdapter
import mom.social.socialmom.View.ViewHolder.Profile.ChildViewHolderListener
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.onboarding.fragments.AddChildDialogFragment
import mom.social.socialmom.feature.onboarding.fragments.AddChildDialogFragmentInterface

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.selector
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Implements ChildViewHolderListener because the children adapter is given this activity, so
 * removeChild and addPicture are called from the child rows.
 */
class EditProfileActivity : BaseActivity(), ChildViewHolderListener {
    /**
     * Chooses the maximum picked-image size in takePicture: 800 for ProfilePicture and 1200 for
     * BannerPicture. Child pictures also use ProfilePicture.
     */
    enum class PictureType {
        ProfilePicture, BannerPicture
    }

    override val location = AnalyticsManager.Companion.LOCATION.SETTINGS_EDIT
    private lateinit var viewModel: EditProfileViewModel

    /**
     * Set only by takePicture just before the picker opens. The activity-result callback reads
     * this and currentTargetView to know where the picked image goes.
     */
    private lateinit var currentResultFunction: ((bitmap: Bitmap?) -> Unit)
    private lateinit var currentTargetView: ImageView

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state.
     */
    @Suppress("DEPRECATION")
    private val startForImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            val data = result.data

            when {
                // A successful pick sends its Uri through handlePictureUri with the callback and
                // view saved by the last takePicture.
                resultCode == Activity.RESULT_OK -> {
                    //Image Uri will not be null for RESULT_OK
                    handlePictureUri(
                        data?.data!!,
                        currentResultFunction,
                        currentTargetView
                    )
                }
                resultCode == ImagePicker.RESULT_ERROR -> {
                    // The alert is skipped when the activity is going away, so no dialog is shown
                    // over a finishing or destroyed window.
                    if (!isDestroyed && !isFinishing) {
                        alert(ImagePicker.getError(data)).show()
                    }
                }
                // Cancelling leaves the current picture and model untouched.
                resultCode == Activity.RESULT_CANCELED -> {
                }
                else -> {
                    // Any result code other than OK, cancel or the picker's error code falls back
                    // to a generic message.
                    alert(NetworkErrors.unknownException.message ?: "").show()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setSupportActionBar(toolbar)
        val upArrow: Drawable = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.editProfileActivityTitle)

        // The view model is needed before the observers below and before updateProfile reads its
        // user.
        viewModel = ViewModelProvider(this, viewModelFactory).get(EditProfileViewModel::class.java)

        // A null loading value matches neither branch, so the progress bar keeps its last
        // visibility.
        observe(viewModel.loading) { state ->
            when {
                state == true -> {
                    progressBar.visibility = View.VISIBLE
                }
                state == false -> {
                    progressBar.visibility = View.GONE
                }
            }
        }
        // Each new user value only rebuilds the children list. Text fields are filled once, by the
        // updateProfile call below, which returns early if no user is loaded yet.
        observe(viewModel.user) { user ->
            this.runOnUiThread {
                createChildAdapter()
            }
        }
        updateProfile()
        configureViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful Places autocomplete result started from the city click is handled.
        // Every other result is left to the base class.
        if ((resultCode == Activity.RESULT_OK)
            && (requestCode == Constants.ACTIVITY_RESULT.PICK_HOME_LOCATION_PLACES_REQUEST)
        ) {
            // The user object is changed in place, then the city field is redrawn from it.
            processAutolocationData(data) { location, regionName ->
                viewModel.user.value?.regionName = regionName
                viewModel.user.value?.location = location
                city.editText?.setText(viewModel.user.value?.location?.address)
            }
        }
    }

    /**
     * Adds the Save action. Returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // The toolbar arrow goes through onBackPressed so the unsaved-changes warning also
            // applies to it.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.saveMenuOption -> {
                submit()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Writes the about text and both names into the user object before checking, so these edits
     * reach the model even when validation fails. City and birthday are not written here; their
     * pickers set them directly.
     */
    private fun validate(): Boolean {
        val firstName = first_name.editText?.text.toString()
        val lastName = last_name.editText?.text.toString()
        val cityName = city.editText?.text.toString()
        var birthday = viewModel.user.value?.birthday
        val description = aboutMe.editText?.text.toString()

        viewModel.user.value?.description = description
        viewModel.user.value?.firstName = firstName
        viewModel.user.value?.lastName = lastName

        // Only first name and city are required; an empty last name passes. For example, first
        // name "" with a chosen city sets an error on first_name, clears the city error and
        // returns false.
        val validFirstName: Boolean = !firstName.isEmpty()
        val validCity: Boolean = !cityName.isEmpty()

        // Name cannot be empty
        if (!validFirstName) {
            first_name.error =
                getString(
                    R.string.fieldRequired,
                    getString(R.string.editProfileActivityFirstNameHint)
                ).toLowerCase()
        } else {
            first_name.error = null
        }

        // The city field is only filled by the place picker, so an empty field means no place has
        // been chosen yet.
        if (!validCity) {
            city.error =
                getString(R.string.fieldRequired, getString(R.string.onb_details_location)).toLowerCase()
        } else {
            city.error = null
        }

        // Both checks run before this line, so both fields show their errors at the same time.
        return validFirstName && validCity
    }

    private fun submit() {
        if (validate()) {
            // saveChanges yields a promise or null. Null is treated as nothing to save, and the
            // screen closes with RESULT_OK straight away.
            viewModel.saveChanges()?.let {
                it.successUi {
                    setResult(Activity.RESULT_OK)
                    finish()
                }?.failUi {
                    // The toast uses the application context because the activity finishes right
                    // after. On failure no result is set, so the caller gets the default result.
                    Toast.makeText(applicationContext, it.localizedMessage, Toast.LENGTH_LONG)
                        .show()
                    finish()
                }
            } ?: run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    override fun onBackPressed() {
        // When the view model reports changes, the user must confirm leaving. Yes exits through
        // finishWithResult(false) without saving, and No keeps the screen open.
        if (viewModel.isProfileModified()) {
            alert(getString(R.string.editProfileActivitySaveWarning), "") {
                positiveButton(android.R.string.yes) {
                    finishWithResult(false)
                }
                negativeButton(android.R.string.no) {
                }
            }.show()
        } else {
            finishWithResult(false)
        }
    }

    fun configureViews() {
        aboutMe.editText?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // Remove is offered when there is either a stored banner URL or an unsaved bitmap. A null
        // bitmap from Remove puts back the family_photo default.
        bannerPicture.setOnClickListener {
            val hasPicture =
                (viewModel.user.value?.bannerPictureURL != null) || (viewModel.newBannerPicture != null)
            takePicture(hasPicture, PictureType.BannerPicture, {
                viewModel.setBannerPicture(it)
                it?.let { bannerPicture.setImageBitmap(it) } ?: run {
                    bannerPicture.setImageResource(R.drawable.family_photo)
                }
            }, bannerPicture)
        }
        // Same flow as the banner, with a square profile picture and the content_profile_default
        // image when it is removed.
        parentProfilePicture.setOnClickListener {
            val hasPicture =
                (viewModel.user.value?.profilePictureURL != null) || (viewModel.newProfilePicture != null)
            takePicture(hasPicture, PictureType.ProfilePicture, {
                viewModel.setProfilePicture(it)
                it?.let { parentProfilePicture.setImageBitmap(it) } ?: run {
                    parentProfilePicture.setImageResource(R.drawable.content_profile_default)
                }
            }, parentProfilePicture)
        }
        // Opens the full-screen Places autocomplete. Its result arrives in onActivityResult under
        // the same request code.
        city_wall.setOnClickListener {
            val fields: List<Place.Field> = listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG,
                Place.Field.NAME
            )
            val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this)
            startActivityForResult(intent, Constants.ACTIVITY_RESULT.PICK_HOME_LOCATION_PLACES_REQUEST)
        }
        // The picker starts at the stored birthday, or today if none is set. The chosen date is
        // stored on the user and shown in long date format.
        birthday_wall.setOnClickListener {
            val initialDate = viewModel.user.value?.birthday

            changeBirthdate(initialDate) { date: DateTime ->
                viewModel.user.value?.birthday = date
                birthday.editText?.setText(
                    date
                        .toString(DateTimeFormat.longDate()),
                    TextView.BufferType.EDITABLE
                )
            }
        }
        addChildButton.setOnClickListener { onAddChildClick() }
    }

    private fun createChildAdapter() {
        // With no user or a null children list nothing changes, and the list keeps its current
        // visibility.
        viewModel.user.value?.children?.let { childList ->
            if (childList.size > 0) {
                recyclerView.visibility = View.VISIBLE
                // The view model's childImages map is passed in, so bitmaps picked through
                // addPicture are the ones the rows read.
                val adapter = ChildrenAdapter(
                    childList, viewModel.childImages, true, true, this
                )
                // One to three children go in one horizontal row. Exactly four go in a four-column
                // grid, which is a single row. Five or more use three columns, so seven children
                // lay out as rows of 3, 3 and 1.
                val layoutManager = if (childList.size < 4) {
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                } else if (childList.size == 4) {
                    GridLayoutManager(
                        this,
                        childList.size,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                } else {
                    GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
                }
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
            } else {
                recyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Synchronized on the activity instance, so two calls cannot fill the fields at the same time.
     */
    @Synchronized
    fun updateProfile() {
        val user = viewModel.user.value ?: return
        first_name.editText?.setText(user.firstName)
        last_name.editText?.setText(user.lastName)
        birthday.editText?.setText(user.birthday?.toString(DateTimeFormat.longDate()))
        city.editText?.setText(user.location?.address)
        aboutMe.editText?.setText(user.description)
        // An unsaved picture in the view model takes precedence over the stored URL, so a redraw
        // keeps the picture just picked.
        viewModel.newProfilePicture?.let {
            parentProfilePicture.setImageBitmap(it)
        } ?: run {
            parentProfilePicture.setNetworkCircleImageOrDefault(user.profilePictureURL, R.drawable.content_profile_default)
        }
        viewModel.newBannerPicture?.let {
            bannerPicture.setImageBitmap(it)
        } ?: run {
            bannerPicture.setNetworkImageOrDefault(user.bannerPictureURL, R.drawable.family_photo)
        }
        // Rebuilt here as well because the user observer may have fired before the views were
        // filled.
        createChildAdapter()
    }

    override fun removeChild(child: ChildProfile) {
        // The removal happens in the view model. This activity redraws the list when a new user
        // value is observed.
        viewModel.removeChild(child)
    }

    override fun addPicture(child: ChildProfile, imageView: ImageView) {
        // Only an unsaved bitmap in childImages for this child's id enables Remove. Removing
        // stores null under that id.
        val hasPicture = viewModel.childImages[child.id] != null
        takePicture(hasPicture, PictureType.ProfilePicture, { bitmap ->
            viewModel.childImages[child.id] = bitmap
        }, imageView)
    }

    fun takePicture(
        allowRemove: Boolean,
        pictureType: PictureType,
        resultFunction: (bitmap: Bitmap?) -> Unit,
        targetView: ImageView
    ) {
        // Selector indices are fixed: entries 0 and 1 of the pictureSource array act as camera and
        // gallery, and index 2 exists only when the Remove entry was appended.
        val options = resources.getStringArray(R.array.pictureSource).toMutableList()
        if (allowRemove) {
            options.add(getString(R.string.editProfileActivityRemoveProfilePicture))
        }
        val uiOptions = UCrop.Options()
        uiOptions.setToolbarColor(resources.getSafeColor(R.color.colorPrimary, theme))
        uiOptions.setStatusBarColor(resources.getSafeColor(R.color.colorPrimaryDark, theme))
        uiOptions.setToolbarTitle(getString(R.string.ucropTitle))
        uiOptions.setShowCropGrid(false)
        uiOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG)

        // The size bounds both width and height of the picked image through maxResultSize.
        val imageSize = when (pictureType) {
            PictureType.ProfilePicture -> {
                uiOptions.withAspectRatio(1.0f, 1.0f)
                800
            }
            PictureType.BannerPicture -> {
                uiOptions.withAspectRatio(16.0f, 9.0f)
                1200
            }
        }

        // Saved before the selector opens so the result callback can find them after the picker
        // returns.
        currentResultFunction = resultFunction
        currentTargetView = targetView
        selector(
            getString(R.string.editProfileActivitySelectPictureSource),
            options
        ) { _, i ->
            when (i) {
                0 -> {
                    ImagePicker.with(this)
                        .cameraOnly()
                        .maxResultSize(imageSize, imageSize)
                        .createIntent { intent ->
                            startForImageResult.launch(intent)
                        }
                }
                1 -> {
                    ImagePicker.with(this)
                        .galleryOnly()
                        .maxResultSize(imageSize, imageSize)
                        .createIntent { intent ->
                            startForImageResult.launch(intent)
                        }
                }
                2 -> {
                    // Remove needs no picker; a null Uri clears the picture directly.
                    handlePictureUri(null, resultFunction, targetView)
                }
            }
        }
    }

    fun handlePictureUri(
        uri: Uri?,
        resultFunction: (bitmap: Bitmap?) -> Unit,
        targetView: ImageView
    ) {
        // A null Uri cancels any pending Glide load into the view and tells the caller there is no
        // picture. Each caller then resets its own default.
        if (uri == null) {
            Glide.with(this).clear(targetView)
            resultFunction(null)
        } else {
            // Touching outside does not dismiss the dialog, which stays up until the bitmap load
            // below succeeds or fails.
            val loadingPictureDialog = indeterminateProgressDialog(getString(R.string.loading)) {
                setCanceledOnTouchOutside(false)
            }
            // Two loads run from the same Uri. This one draws the picture into the view with a
            // cross-fade, and the next one decodes a Bitmap for the callback to store.
            Glide.with(this)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(targetView)
            Glide.with(this)
                .asBitmap()
                .load(uri)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        loadingPictureDialog.dismiss()
                        resultFunction(bitmap)
                    }

                    // On failure the callback is not called, so the model keeps its previous
                    // picture while the view may still show the display load. The snackbar is
                    // anchored to the first child of the content frame.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadingPictureDialog.dismiss()
                        Snackbar.make(
                            (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!,
                            NetworkErrors.unknownException.message ?: "",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }

                    // Nothing is kept by this target, so nothing needs releasing on clear.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    fun changeBirthdate(initialDate: DateTime?, resultFunction: (date: DateTime) -> Unit) {
        // DatePickerDialog counts months from 0 and Joda from 1. For example, 5 March 2020 opens
        // the picker with month 2, and a pick of month 2 becomes DateTime month 3 at midnight.
        val now = initialDate ?: DateTime.now()

        // Show the date picker dialog
        DatePickerDialog(
            this, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                resultFunction(DateTime(year, month + 1, day, 0, 0, 0))
            },
            now.year,
            now.monthOfYear - 1,
            now.dayOfMonth
        ).show()
    }

    fun onAddChildClick() {
        val dialog = AddChildDialogFragment()
        dialog.arguments = Bundle()
        val fm = this.supportFragmentManager
        // The new child is added in place to the user's list, or to a new list if there was none.
        // If no user is loaded, the child is dropped.
        dialog.delegate = object : AddChildDialogFragmentInterface {
            override fun addChild(childProfile: ChildProfile) {
                val user = viewModel.user.value ?: return

                val children = user.children ?: ArrayList<ChildProfile>()
                children.add(childProfile)
                user.children = children

                // Posting the same user object makes the user observer fire, which rebuilds the
                // children adapter.
                viewModel.user.postValue(user)

                // Posted to the view's queue so the scroll runs after the current work on the main
                // thread, giving the new row a chance to be laid out first.
                scrollView.post(Runnable {
                    scrollView.scrollToBottom()
                })
            }
        }

        dialog.show(fm, "add_child_fragment")
    }
}
