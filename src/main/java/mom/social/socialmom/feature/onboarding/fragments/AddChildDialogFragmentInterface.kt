/*
 * Callback through which the add-child dialog hands back the built profile.
 */
package mom.social.socialmom.feature.onboarding.fragments

import mom.social.socialmom.Model.Profile.ChildProfile

interface AddChildDialogFragmentInterface {
    fun addChild(childProfile: ChildProfile)
}
