/*
 * A survey answer option whose every instance reports one fixed view-type constant.
 */
package mom.social.socialmom.Model.Survey

import mom.social.socialmom.View.RecyclerView.ViewType

class SurveyAnswer(var answerId: String?, var message: String?) : ViewType {
    companion object {
        val viewTypeInt = 325740472
    }

    override val viewType: Int get() {
        return viewTypeInt
    }
}
