/*
 * Shows the photo taken on the instruction screen beside the example for the chosen gesture, fills
 * in the user's names, and submits names, gesture and photo for verification. It reads imageUri
 * and gestureId from a MomfaceViewModel scoped to the hosting activity, so the instruction screen
 * must set them first. The Continue click checks the first name, then sends the bitmap shown in
 * the image view through the view model's submit and shows any failure as a toast.
 */
package mom.social.socialmom.feature.onboarding.momface

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.setNetworkImageNoTransition
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.momface.MomfaceViewModel

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class ProfileVerificationCaptureFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_profile_verification_capture
    }

    /**
     * Stays null when the host is not a BaseActivity; every use goes through ?., so the screen
     * then falls back to gesture 0 and the Continue click submits nothing.
     */
    private var viewModel: MomfaceViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the instruction screen through the hosting activity
        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(MomfaceViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val imageUri = viewModel?.imageUri
        // Indexes both the gesture text array and exampleImages, so it must lie within the five
        // drawables listed below; a larger value throws while the views are filled.
        val gestureId = viewModel?.gestureId ?: 0
        var gestures = resources.getStringArray(R.array.verificationGestures)
        var exampleImages = listOf( R.drawable.gesture_0,
        R.drawable.gesture_1,
        R.drawable.gesture_2,
        R.drawable.gesture_3,
        R.drawable.gesture_4).toIntArray()

        val imageView = requireView().findViewById<ImageView>(R.id.gesture_image)

        // The drawable this puts into the view is what the Continue click later submits, not the
        // file at imageUri.
        imageView.setNetworkImageNoTransition(imageUri.toString(), false)
        // Tapping the photo calls the activity's back handling instead of submitting.
        requireView().findViewById<ImageView>(R.id.gesture_image).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.example_gesture).setImageResource(exampleImages[gestureId])

        // Both name fields start from the stored user profile's values.
        requireView().findViewById<TextInputLayout>(R.id.first_name).editText?.setText(userPreference.userProfile.firstName, TextView.BufferType.EDITABLE)
        requireView().findViewById<TextInputLayout>(R.id.last_name).editText?.setText(userPreference.userProfile.lastName, TextView.BufferType.EDITABLE)

        requireView().findViewById<TextView>(R.id.verificationConfirmationInstructionText).text=getString(R.string.captureProfileVerificationInfoActivityInstruction1)
        requireView().findViewById<TextView>(R.id.gesture).text=gestures[gestureId]
        requireView().findViewById<AppCompatButton>(R.id.profileCaptureContinueButton).setOnClickListener {
            // Clears the previous error first, so a corrected name no longer shows the old
            // message.
            requireView().findViewById<TextInputLayout>(R.id.first_name).error = null
            val inputFirstName = requireView().findViewById<TextInputLayout>(R.id.first_name).editText?.text.toString()
            val inputLastName = requireView().findViewById<TextInputLayout>(R.id.last_name).editText?.text.toString()
            var error = false

            // Only the first name is required; an empty last name is submitted as is.
            if (inputFirstName.isEmpty()) {
                error = true
                requireView().findViewById<TextInputLayout>(R.id.first_name).error =
                    getString(R.string.editProfileActivityUserProfileIncompleteFirstName)
            }

            if(!error){
                // Logged before submit is called, so it counts attempts whether or not the request
                // then fails.
                analyticsManager.trackCustomEvent("MOMFACE_SUBMITTED")
                val drawable = requireView().findViewById<ImageView>(R.id.gesture_image).drawable as? BitmapDrawable
                // If the view holds no BitmapDrawable, the click ends silently without submitting.
                val bitmap = drawable?.bitmap ?: return@setOnClickListener
                viewModel?.submit(
                    firstName = inputFirstName,
                    lastName = inputLastName,
                    gestureId = gestureId,
                    image = bitmap,
                )?.successUi {
                }?.failUi {
                    // Kovenant's failUi runs this on the UI thread, so the toast can be shown
                    // directly with the exception's localized message.
                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
                }
            }
        }


    }
}
