/*
 * Dialog that sends a request asking a convention organization to contact the user. onCreateView
 * reads a serialized ConventionOrganization from the arguments. It fills the title, description
 * and button label from that organization's contact and pre-fills the user's stored email.
 * Pressing contact logs an analytics event and saves a changed email through the activity-scoped
 * view model. It then calls contactMe and dismisses the dialog on the main thread once that call
 * finishes.
 */
package mom.social.socialmom.feature.Convention

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment
import mom.social.socialmom.core.platform.BaseActivity

class OrganizationContactDialogFragment : SocialMomDialogFragment() {

    /**
     * Assigned only in onCreateView, after the argument check, so it is set before any click
     * handler can run.
     */
    private lateinit var conventionOrganization: ConventionOrganization
    private var viewModel: ConventionViewModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = (activity as? BaseActivity)?.let { activity ->
            ViewModelProvider(
                activity,
                viewModelFactory
            ).get(ConventionViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)


        // A missing argument or one of another type closes the dialog at once and yields no view.
        val orgArg = arguments?.getSerializable("ConventionOrganization") as? ConventionOrganization

        if (orgArg == null) {
            dismiss()
            return null
        }

        orgArg.let { theOrg ->
            conventionOrganization = theOrg
            rootView?.findViewById<TextView>(R.id.title)?.text =
                conventionOrganization.contact?.title
            rootView?.findViewById<TextView>(R.id.descriptionTextView)?.text =
                conventionOrganization.contact?.description
            rootView?.findViewById<TextView>(R.id.contact_button_text)?.text =
                conventionOrganization.contact?.linkText
            val emailEditText = rootView?.findViewById<TextInputLayout>(R.id.email_text_field)?.editText
            // Pre-filled so the user only needs to edit the field to use a different address.
            emailEditText?.setText(userPreference.userEmail, TextView.BufferType.EDITABLE)

            rootView?.findViewById<View>(R.id.contact_button)?.setOnClickListener {
                contactOrganization(theOrg, this, rootView, it)
            }
            rootView?.findViewById<View>(R.id.cancel_action)?.setOnClickListener {
                dismiss()
            }


        }



        return rootView
    }

    private fun contactOrganization(
        orgArg: ConventionOrganization,
        fragment: OrganizationContactDialogFragment,
        rootView: View,
        it: View?
    ) {
        // A missing id becomes an empty string, which is sent both in the event and to contactMe.
        val id = orgArg.organizationId ?: ""
        val eventProperties = hashMapOf(
            "ID" to id,
        )
        analyticsManager.trackCustomEvent(
            "CONVENTION_ORGANIZATION_CONTACT_COMMITTED",
            eventProperties
        )

        val orgCommentLayout = rootView.findViewById<TextInputLayout>(R.id.email_text_field)
        // Read at click time, so any edits made while the dialog was open are included.
        val emailFromEditText = orgCommentLayout?.editText?.text?.toString()


        // Only store the address when the user entered a different one
        if (!emailFromEditText.isNullOrEmpty() && emailFromEditText != userPreference.userEmail) {
            viewModel?.updateEmailAddress(emailFromEditText)
        }

        // If viewModel is null, nothing is called and the dialog stays open. The always callback
        // posts to the main looper so dismissal runs on the UI thread.
        viewModel?.contactMe(id)?.always {
            Handler(Looper.getMainLooper()).post {
                // Skips dialogs that are already removed. dismissAllowingStateLoss still works
                // after the host has saved its state.
                if (fragment.isAdded) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }


    }

    override val layoutId: Int get() {
        return R.layout.dialog_organization_contact
    }

}
