package mom.social.socialmom.feature.Dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import mom.social.socialmom.R

/**
 * The "USER_ID" argument names the user who is handed back to the delegate when hello is tapped.
 */
class CelebrateFriendshipDialogFragment : DialogFragment() {

  // Interface to communicate button clicks and actions back to the hosting fragment/activity
  var delegate: CelebrateFriendshipDialogListener? = null
  /**
   * Filled in onViewCreated; when arguments exist, any earlier value is overwritten, even with
   * null.
   */
  var userId: String? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(
      R.layout.fragment_celebrate_friendship, container, false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Get the userId from the arguments if passed
    arguments?.let {
      // Without arguments or this key, userId stays null and the hello button does nothing.
      userId = it.getString("USER_ID")

      // Set the message using string resources, passing dynamic content if needed
      view.findViewById<TextView>(R.id.celebrationMessageTextView).text =
        context?.getString(R.string.celebrateNewFriendshipMessage, "") ?: ""
    }

    // Close button functionality to dismiss the dialog
    view.findViewById<ImageView>(R.id.closeDialogButton).setOnClickListener {
      dismiss() // Close the DialogFragment when the 'X' is clicked
    }

    // Button for saying hello, delegate the action back to the parent
    view.findViewById<AppCompatButton>(R.id.sayHelloButton).setOnClickListener {
      // Notify the delegate with the userId
      userId?.let { userId ->
        delegate?.onHelloButtonClicked(this, userId)
      }
    }
  }
}
