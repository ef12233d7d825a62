/*
 * Puts either a subclass's content or a VerifyBlockFragment into fragment_container. It decides
 * again on each resume from the stored profile verification status and swaps the child only when
 * that decision changes.
 */
package mom.social.socialmom.feature.navigation

import mom.social.socialmom.R
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.BaseFragment

abstract class CheckVerifyFragment : BaseFragment() {

    /**
     * This is null until the first resume, so that resume always commits a child.
     */
    private var isBlocking: Boolean? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_check_verify
    }

    override fun onResume() {
        super.onResume()

        configureFragment()
    }

    private fun configureFragment() {
        val shouldBeBlocking = userPreference.profileVerification != ProfileVerificationStatus.valid

        //no need to replace fragment if state is the same
        if (shouldBeBlocking != isBlocking) {
            isBlocking = shouldBeBlocking

            var fragment = getFragmet()
            if (shouldBeBlocking) {
                fragment = VerifyBlockFragment()
            }

            // Whichever child is shown receives this fragment's own arguments.
            fragment.arguments = arguments

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
        }
    }

    abstract fun getFragmet(): BaseFragment
}
