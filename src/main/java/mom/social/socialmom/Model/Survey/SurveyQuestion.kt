/*
 * A survey question with its SurveyAnswer options; every instance reports one view-type constant
 * that differs from SurveyAnswer's.
 */
package mom.social.socialmom.Model.Survey

import mom.social.socialmom.View.RecyclerView.ViewType

class SurveyQuestion(var questionId: String?, var title: String?, var message: String?, var attachment: String?, var answerOptions: List<SurveyAnswer>?) : ViewType {
    companion object {
        val viewTypeInt = -1162326688
    }

    override val viewType: Int get() {
        return viewTypeInt
    }
}
