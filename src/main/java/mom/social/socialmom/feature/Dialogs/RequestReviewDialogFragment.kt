/*
 * Shows a star-rating prompt that runs in one of two modes, chosen by the GENERAL_FEEDBACK
 * argument. In review mode it logs and records that the prompt was shown. The first star tap then
 * switches the title, subtitle and button text to a positive (4 or 5 stars) or negative version,
 * and submitting either opens the Play Store listing or just closes the dialog. In
 * general-feedback mode the text field is visible from the start, and submitting emails the typed
 * text and rating to the admin. The star count, the first-tap flag and the mode flag are shared by
 * the tap, submit and analytics paths.
 */
package mom.social.socialmom.feature.Dialogs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment
import org.joda.time.DateTime

class RequestReviewDialogFragment : SocialMomDialogFragment() {

    override val layoutId = R.layout.dialog_request_review

    /**
     * Set only by star taps, to a value from 1 to 5; it stays 0 if the user never taps and is then
     * reported as rating 0.
     */
    private var stars = 0
    /**
     * Becomes true after the first handled tap, so later taps leave the texts and isRatingPositive
     * unchanged.
     */
    private var hasSetRating = false
    /**
     * Fixed by the first tap in review mode; while it is false, submit closes the dialog instead
     * of opening the store.
     */
    private var isRatingPositive = false
    private var isGeneralFeedback: Boolean = false
    /**
     * Set once the store activity has started, so that when the user returns to the app onResume
     * dismisses the dialog.
     */
    private var initiateDialog: Boolean = false

    override fun onResume() {
        super.onResume()
        if (initiateDialog) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Clears the window's default background so only the layout's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Read before anything else here because the analytics, the field visibility and every
        // later handler branch on it; a missing argument means review mode.
        isGeneralFeedback = arguments?.getBoolean("GENERAL_FEEDBACK") ?: false

        if (!isGeneralFeedback) {
            // Track that the dialog was shown. Unless it is a general feedback message
            analyticsManager.trackCustomEvent("REVIEW_DIALOG_SHOWN")
            // Record that the review prompt was shown
            userPreference.didPromptReview()
        }

        // Configure response UI based on what kind of flow we came here from
        view?.findViewById<TextInputLayout>(R.id.feedbackTextInput)?.visibility = if (isGeneralFeedback) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.space)?.visibility = if (isGeneralFeedback) View.VISIBLE else View.GONE
        val feedbackEditText = view?.findViewById<TextInputLayout>(R.id.feedbackTextInput)?.editText
        feedbackEditText?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        // The initial title carries the user's first name; in review mode the first star tap
        // replaces it.
        view?.findViewById<TextView>(R.id.review_title)?.text = resources.getString(R.string.review_title, userPreference.userProfile.firstName)

        // Feedback is attempted before the mode branch, but only general-feedback mode actually
        // sends anything; review mode marks the review as submitted and goes to the store only if
        // the first rating was positive.
        view?.findViewById<View>(R.id.send_action)?.setOnClickListener {
            analyticsManager.trackCustomEvent(eventName = "REVIEW_DIALOG_SUBMIT", additionalProperties = getAnalyticProperties())
            attemptToSendFeedbackMessage()
            if (isGeneralFeedback) {
                dismiss()
            } else {
                userPreference.didSubmitReview()
                if (isRatingPositive) {
                    attemptToSendUserToStore()
                } else {
                    dismiss()
                }
            }
        }
        view?.findViewById<View>(R.id.cancel_action)?.setOnClickListener {
            analyticsManager.trackCustomEvent(eventName = "REVIEW_DIALOG_CANCEL", additionalProperties = getAnalyticProperties())
            dismiss()
        }

        // Configure review summary
        view?.findViewById<View>(R.id.star_1)?.setOnClickListener { setStars(1) }
        view?.findViewById<View>(R.id.star_2)?.setOnClickListener { setStars(2) }
        view?.findViewById<View>(R.id.star_3)?.setOnClickListener { setStars(3) }
        view?.findViewById<View>(R.id.star_4)?.setOnClickListener { setStars(4) }
        view?.findViewById<View>(R.id.star_5)?.setOnClickListener { setStars(5) }

        return view
    }

    /**
     * Example: cancelling before any tap with an empty field gives FEEDBACK empty, RATING "0" and
     * DID_REVIEW "false". requireView throws when there is no view, and this is called only from
     * the click handlers.
     */
    private fun getAnalyticProperties(): HashMap<String, String?> {
        return hashMapOf(
            "FEEDBACK" to requireView().findViewById<TextInputLayout>(R.id.feedbackTextInput).editText?.text?.toString().orEmpty(),
            "RATING" to stars.toString(),
            "DID_REVIEW" to hasSetRating.toString()
        )
    }

    private fun attemptToSendUserToStore() {
        // The Play Store package is forced, so on a device without it startActivity throws and the
        // catch closes the dialog instead.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=mom.social.socialmom")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.setPackage("com.android.vending")
        try {
            startActivity(goToMarket)
            initiateDialog = true
        } catch (e: Exception) {
            dismiss()
        }
    }

    /**
     * Nothing is sent in review mode, when the user has no email, or when the field is empty.
     * Example: 3 stars and the text Hi produce USER RATING: 3 / 5, two line separators, then Hi.
     */
    private fun attemptToSendFeedbackMessage() {
        val email = userPreference.userEmail
        // Only general feedback from a user with an email is sent to the admin
        if (email != null && isGeneralFeedback) {
            val message = requireView().findViewById<TextInputLayout>(R.id.feedbackTextInput).editText?.text?.toString().orEmpty()
            if (message.isNotEmpty()) {
                accountRepository.contactAdmin(
                    senderName = userPreference.userProfile.usernameOrDisplayName,
                    senderEmailAddress = email,
                    senderPhoneNumber = null,
                    messageTime = DateTime.now(),
                    subject = "Contact Admin",
                    message = "USER RATING: $stars / 5${System.lineSeparator()}${System.lineSeparator()}${message}"
                )
            }
        }
    }

    /**
     * Runs on every start: it centres the window and stretches it to full width, with a height
     * that fits its content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Star n is drawn full when n is at most the tapped count. For example, 3 fills stars 1 to 3
     * and empties 4 and 5, so tapping a lower star clears the higher ones. If the fragment has no
     * activity, only the count is stored and configureFields is skipped.
     */
    private fun setStars(stars: Int) {
        this.stars = stars
        val activity = activity ?: return
        requireView().findViewById<ImageView>(R.id.star_1).setImageDrawable(
            if (stars >= 1) resources.getDrawable(R.drawable.ic_star_full, activity.theme)
            else resources.getDrawable(R.drawable.ic_star_empty, activity.theme)
        )
        requireView().findViewById<ImageView>(R.id.star_2).setImageDrawable(
            if (stars >= 2) resources.getDrawable(R.drawable.ic_star_full, activity.theme)
            else resources.getDrawable(R.drawable.ic_star_empty, activity.theme)
        )
        requireView().findViewById<ImageView>(R.id.star_3).setImageDrawable(
            if (stars >= 3) resources.getDrawable(R.drawable.ic_star_full, activity.theme)
            else resources.getDrawable(R.drawable.ic_star_empty, activity.theme)
        )
        requireView().findViewById<ImageView>(R.id.star_4).setImageDrawable(
            if (stars >= 4) resources.getDrawable(R.drawable.ic_star_full, activity.theme)
            else resources.getDrawable(R.drawable.ic_star_empty, activity.theme)
        )
        requireView().findViewById<ImageView>(R.id.star_5).setImageDrawable(
            if (stars >= 5) resources.getDrawable(R.drawable.ic_star_full, activity.theme)
            else resources.getDrawable(R.drawable.ic_star_empty, activity.theme)
        )
        configureFields()
    }

    /**
     * Both branches reveal the same field and buttons and differ only in their texts. In
     * general-feedback mode nothing changes here, but hasSetRating is still set.
     */
    private fun configureFields() {
        // Only update the UI the first time this method is called
        if (!hasSetRating && !isGeneralFeedback) {
            // A "positive" rating is 4 / 5 or better
            isRatingPositive = stars >= 4
            if (isRatingPositive) {
                requireView().findViewById<TextView>(R.id.review_title).text = getString(R.string.review_positive_title)
                requireView().findViewById<TextView>(R.id.review_sub_title).text = getString(R.string.review_positive_sub_title)
                requireView().findViewById<TextInputLayout>(R.id.feedbackTextInput).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.button_container).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.cta_button).text = getString(R.string.review_store_cta)
            } else {
                requireView().findViewById<TextView>(R.id.review_title).text = getString(R.string.review_negative_title)
                requireView().findViewById<TextView>(R.id.review_sub_title).text = getString(R.string.review_negative_sub_title)
                requireView().findViewById<TextInputLayout>(R.id.feedbackTextInput).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.button_container).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.cta_button).text = getString(R.string.review_submit_cta)
            }
        }
        // Set outside the check so that the first tap, in either mode, locks in the result.
        hasSetRating = true
    }

}
