/*
 * Builds one requirement checkbox per entry of the eventSettings string array and turns the
 * checked ones into the view model's requirements on save. Labels and eventSettings_keys are
 * paired by index. Save maps the container's children to both arrays by position, so all three
 * orders must stay aligned.
 */
package mom.social.socialmom.feature.ContentCreation

import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.R

class CreateEventSettingsFragment : CreateContentFragment() {

    override val createContentType = Constants.CreateContentType.EVENT

    override fun validate(): Boolean {
        // No requirement is mandatory, so this step always passes.
        return true
    }

    override fun getLayoutRes(): Int = R.layout.fragment_create_event_details

    override fun allowVideo(): Boolean = false

    override fun initialize(view: View?) {
        setViewmodel()
        if (view == null) {
            return
        }

        view.findViewById<TextView>(R.id.title).text = getString(R.string.event_settings_description)
        view.findViewById<TextView>(R.id.description).visibility = View.GONE
        view.post {
            val activity = context ?: return@post

            val values = activity.resources?.getStringArray(R.array.eventSettings) ?: return@post
            val keys = activity.resources?.getStringArray(R.array.eventSettings_keys) ?: return@post
            val contentId = arguments?.getString("CONTENT_ID")

            // When a cached Event matches the CONTENT_ID argument, its requirement keys pre-check
            // the boxes. Otherwise every box starts unchecked.
            val content = feedRepository.cachedContent[contentId] as? Event
            for (i in (values.indices)) {

                val checkBox = CheckBox(activity)
                checkBox.text = values[i]
                if (content != null) {
                    checkBox.isChecked = content.requirements?.containsKey(keys[i]) ?: false
                }
                val layoutParams = LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                // 8dp is converted to pixels and truncated. At a density of 2.0 this gives 16px
                // left and bottom margins and 8px top and right margins.
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,resources.displayMetrics)
                        .toInt()
                val halfMargin = margin/2;
                layoutParams.setMargins(margin, halfMargin, halfMargin, margin)
                checkBox.layoutParams = layoutParams
                requireView().findViewById<LinearLayout>(R.id.setting_container).addView(checkBox)

            }
        }
    }

    override fun save() {
        val checkedRequirements: HashMap<String, String> = hashMapOf()
        val keys = resources.getStringArray(R.array.eventSettings_keys)
        val values: Array<String> = resources.getStringArray(R.array.eventSettings)
        val count = requireView().findViewById<LinearLayout>(R.id.setting_container).children.count()

        for (i in (0 until count)) {
            // A child that is not a CheckBox is skipped but still uses up an index.
            val checkBox = requireView().findViewById<LinearLayout>(R.id.setting_container).children.elementAtOrNull(i) as? CheckBox
            if (checkBox?.isChecked == true) {
                // Each checked box maps its key to its label, so checking only the second box
                // yields keys[1] to values[1].
                checkedRequirements[keys[i]] = values[i]
            }
        }
        // The requirements are set before super.save() runs.
        viewModel?.requirements = checkedRequirements
        super.save()
    }
}
