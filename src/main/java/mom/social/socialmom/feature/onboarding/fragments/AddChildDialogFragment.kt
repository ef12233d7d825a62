/*
 * Shows a dialog where the user enters a child's first name, birthday and gender, and hands the
 * finished ChildProfile to the delegate. The birthday comes from a date picker; the gender comes
 * from a radio group. Both are held in fields until Save is tapped. Save runs validate, which
 * reads the name field and requires a birthday. Only if that passes does it build the profile with
 * a random UUID, pass it on and close the dialog.
 */
package mom.social.socialmom.feature.onboarding.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.util.UUID
import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment
import org.joda.time.DateTime

class AddChildDialogFragment : SocialMomDialogFragment() {

    /**
     * If this is null, Save still closes the dialog without passing the profile anywhere.
     */
    var delegate: AddChildDialogFragmentInterface? = null

    private var firstText: String? = null
    /**
     * Only the date picker callback sets this, and validate treats a non-null value as the single
     * required input.
     */
    internal var birthday: DateTime? = null
    /**
     * Stays null until a radio button is checked; Save then falls back to Gender.unknown.
     */
    private var gender: Gender? = null

    override val layoutId: Int get() {
        return R.layout.dialog_create_child
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.findViewById<View>(R.id.cancel_action)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<View>(R.id.birthday_button)?.setOnClickListener {
            changeBirthdate {
                this.birthday = it
                val humanDate = ChildProfile.getAgeBirthdayString(it)

                val birthdayInput = requireView().findViewById<TextInputLayout>(R.id.birthdayTextInput)
                birthdayInput?.editText?.setText(humanDate, TextView.BufferType.EDITABLE)
            }
        }

        view?.findViewById<RadioGroup>(R.id.gender_select)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.male -> {
                    gender = Gender.male
                }
                R.id.female -> {
                    gender = Gender.female
                }
                R.id.unknown -> {
                    gender = Gender.unknown
                }
            }
        }

        view?.findViewById<View>(R.id.save_action)?.setOnClickListener {
            if (validate()) {
                analyticsManager.trackCustomEvent("ONB_FAMILY_SAVE_CHILD_TAPPED")
                val birthday = this.birthday
                val gender = this.gender
                // validate returns true only when birthday is set, so the DateTime() fallback is
                // not reached on this path; an empty name is allowed.
                val childProfile = ChildProfile(UUID.randomUUID().toString(), firstText ?: "", gender
                        ?: Gender.unknown, birthday ?: DateTime(), null)

                delegate?.addChild(childProfile)

                dismiss()
            }
        }

        return view
    }

    private fun validate(): Boolean {
        // The name is read from the field only here, so firstText is refreshed on each Save tap
        // rather than as the user types.
        firstText = this.requireView().findViewById<TextInputLayout>(R.id.first_name)?.editText?.text.toString()

        // Only the birthday is required
        val valid = this.birthday != null

        // Shows the rationale error on each failed Save and clears it once a birthday exists.
        requireView().findViewById<TextInputLayout>(R.id.birthdayTextInput)?.error = if (birthday != null) null else getString(R.string.add_child_dob_rationale)

        return valid
    }

    private fun changeBirthdate(resultFunction: (DateTime) -> Unit) {
        // The picker opens on the previously chosen date, or on today if none was chosen.
        val birthday = this.birthday ?: DateTime.now()

        // If the fragment is detached there is no picker, so resultFunction never runs.
        val context = this.context ?: return

        // DatePickerDialog months are zero-based and Joda months one-based. Picking March gives
        // month 2, which is stored as 3, at midnight.
        val dateDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            resultFunction(DateTime(year, month + 1, dayOfMonth, 0, 0, 0))
        }, birthday.year, birthday.monthOfYear - 1, birthday.dayOfMonth)

        dateDialog.show()
    }
}
