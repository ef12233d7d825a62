/*
 * Supplies the chat container as the content shown once verification is valid.
 */
package mom.social.socialmom.feature.navigation

import mom.social.socialmom.core.platform.BaseFragment

class ChatsCheckedFragment : CheckVerifyFragment() {
    override fun getFragmet(): BaseFragment {
        return ChatContainerFragment()
    }
}
