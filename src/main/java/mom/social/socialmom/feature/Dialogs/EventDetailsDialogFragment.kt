/*
 * Shows HTML passed in the "data" argument inside a WebView, loaded with a null base URL, in the
 * layout that layoutId names for the base dialog class.
 */
package mom.social.socialmom.feature.Dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomDialogFragment

class EventDetailsDialogFragment : SocialMomDialogFragment() {
  override val layoutId: Int
    get() = R.layout.dialog_event_details

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view =  super.onCreateView(inflater, container, savedInstanceState)
    // Without the argument, neither the content nor the cancel handler is set.
    arguments?.getString("data")?.let { data ->
      view?.findViewById<WebView?>(R.id.webview)?.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
      view?.findViewById<View?>(R.id.cancel_action)?.setOnClickListener { dismiss() }
    }
    return view
  }
}
