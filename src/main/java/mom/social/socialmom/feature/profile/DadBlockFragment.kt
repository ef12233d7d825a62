/*
 * Shows a static layout whose done button logs a close event and finishes the hosting activity.
 */
package mom.social.socialmom.feature.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseFragment

class DadBlockFragment : BaseFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_dad_block

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // BaseFragment may return a null view, and then the done button lookup is simply skipped.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            it?.findViewById<View>(R.id.done)?.apply {
                setOnClickListener {
                    analyticsManager.trackCustomEvent("DAD_BLOCK_CLOSE")
                    activity?.finish()
                }
            }
        }
    }
}
