/*
 * Lists event requirements from the EVENT_REQ_VALUES argument as text rows and lets the user
 * accept them. The agree button calls the delegate's onAcceptClick before dismissing. Its label
 * reads agree only when a delegate is set, so delegate must be assigned before the view is
 * created.
 */
package mom.social.socialmom.feature.Dialogs

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment

class EventRequirementDialogFragment : SocialMomDialogFragment() {

  override val layoutId: Int
    get() = R.layout.dialog_event_requirement

  var delegate: EventRequirementsDelegate? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view =  super.onCreateView(inflater, container, savedInstanceState)
    view?.findViewById<View?>(R.id.cancel_action)?.setOnClickListener { dismiss() }
    view?.findViewById<View?>(R.id.agree_action)?.setOnClickListener {
      delegate?.onAcceptClick()
      dismiss()
    }
    view?.findViewById<TextView?>(R.id.join_button_title)?.text = getString(if (delegate != null) R.string.event_settings_agree else R.string.ok)
    // The rows are added in a post, so the code runs after the view is attached and requireView
    // works. An absent or empty list dismisses the dialog instead.
    view?.post {
      val list = arguments?.getStringArrayList("EVENT_REQ_VALUES")
      if (list != null && list.size > 0) {
        list.forEach { value ->
          TextView(requireContext()).let {  text ->
            text.text = value
            LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { layoutParams ->
              val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
              // 8 dp is converted to pixels for the current density. Left and bottom get the full
              // margin, top and right get half, so at density 2.0 that is 16, 8, 8 and 16 px.
              layoutParams.setMargins(margin.toInt(), margin.toInt() / 2, margin.toInt() / 2, margin.toInt())
              text.layoutParams = layoutParams
            }
            requireView().findViewById<LinearLayout>(R.id.setting_container).addView(text)
          }
        }
      }else dismiss()
    }
    return view
  }
}
