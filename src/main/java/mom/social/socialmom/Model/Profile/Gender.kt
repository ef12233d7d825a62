/*
 * Enumerates genders whose display texts are looked up by ordinal, so the genders and childGenders
 * string arrays must list entries in the same order as these four constants.
 */
package mom.social.socialmom.Model.Profile

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

enum class Gender {
    female,
    male,
    other,
    unknown;

    override fun toString(): String {
        val res = SocialMomApplication.appContext.resources
        val genders = res.getStringArray(R.array.genders)
        return genders[this.ordinal]
    }

    fun toChildGenderString(): String {
        val res = SocialMomApplication.appContext.resources
        val genders = res.getStringArray(R.array.childGenders)
        return genders[this.ordinal]
    }
}
