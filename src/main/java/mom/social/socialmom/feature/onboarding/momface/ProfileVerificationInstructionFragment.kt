/*
 * Walks the user through the verification gesture and takes the photo before handing off to the
 * capture screen. The first tap on the image or Continue swaps the intro for the gesture
 * instructions; the next tap on the image launches a camera-only ImagePicker intent through an
 * activity-result launcher. On success the photo URI is stored in the activity-scoped
 * MomfaceViewModel, where the capture screen reads it. The view model's progress flag is set true
 * on launch and reset in every result branch.
 */
package mom.social.socialmom.feature.onboarding.momface

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.github.dhaval2404.imagepicker.ImagePicker

import mom.social.socialmom.R
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.core.platform.alert
import mom.social.socialmom.feature.momface.MomfaceViewModel

class ProfileVerificationInstructionFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_profile_verification_instruction
    }

    private var viewModel: MomfaceViewModel? = null

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment reaches STARTED; the callback runs each time the camera intent returns.
     */
    private val startForImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val resultCode = result.resultCode
            val data = result.data
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A RESULT_OK result is expected to carry the photo URI; the !! throws if it
                    // does not.
                    val fileUri = data?.data!!
                    analyticsManager.trackCustomEvent("MOMFACE_PICTURE_TAKEN")
                    viewModel?.progressLiveData?.postValue(false)
                    // Set before navigating, because the capture screen reads imageUri in its
                    // onViewCreated.
                    viewModel?.imageUri = fileUri
                    findNavController().navigate(R.id.action_profileVerificationInstructionFragment_to_profileVerificationCaptureFragment)
                }
                ImagePicker.RESULT_ERROR -> {
                    viewModel?.progressLiveData?.postValue(false)
                    // Skips the dialog when the fragment is no longer attached to its activity.
                    if (isAdded) {
                        alert(
                            ImagePicker.getError(data)
                        )?.show()
                    }
                }
                else -> {
                    // Any other code, including RESULT_CANCELED when the camera is closed without
                    // a photo, shows the generic unknown-error message, or an empty one if it has
                    // none.
                    viewModel?.progressLiveData?.postValue(false)
                    this@ProfileVerificationInstructionFragment.alert(NetworkErrors.unknownException.message ?: "")?.show()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the capture screen through the hosting activity
        viewModel = (activity as? BaseActivity)?.let {
            ViewModelProvider(it, viewModelFactory).get(MomfaceViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gestures = resources.getStringArray(R.array.verificationGestures)
        val exampleImages = listOf(
            R.drawable.gesture_0,
            R.drawable.gesture_1,
            R.drawable.gesture_2,
            R.drawable.gesture_3,
            R.drawable.gesture_4
        )

        requireView().findViewById<TextView>(R.id.gestureInstruction).text =
            getString(R.string.verifyProfileInstructionsActivityInstruction2)

        val gestureId = viewModel?.gestureId ?: 0

        // Same index rule as the capture screen: gestureId must be valid for both the string array
        // and the five drawables.
        requireView().findViewById<TextView>(R.id.gesture).text = gestures[gestureId]
        requireView().findViewById<ImageView>(R.id.example_gesture).setImageResource(exampleImages[gestureId])

        requireView().findViewById<ImageView>(R.id.gesture_image).setOnClickListener {
            executeClick()
        }

        requireView().findViewById<AppCompatButton>(R.id.continueButton).setOnClickListener {
            executeClick()
        }
    }

    // First click reveals the gesture instructions, the next one opens the camera
    private fun executeClick(){
        // The two steps are told apart only by this view's visibility; nothing else records which
        // step the user is on.
        if(requireView().findViewById<TextView>(R.id.gestureInstruction).visibility == View.GONE){
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.intro_message).visibility = View.GONE

            requireView().findViewById<ConstraintLayout>(R.id.gesture_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.gestureInstruction).visibility = View.VISIBLE
            // With Continue hidden, only the gesture image can trigger the second step.
            requireView().findViewById<AppCompatButton>(R.id.continueButton).visibility = View.GONE
        } else {
            // Set back to false by each branch of startForImageResult.
            viewModel?.progressLiveData?.postValue(true)
            // createIntent passes the built intent to the callback, which starts it through
            // startForImageResult so the photo result arrives there.
            ImagePicker.with(this).cameraOnly().createIntent { intent: Intent ->
                startForImageResult.launch(intent)
            }
        }
    }

}
