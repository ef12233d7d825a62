/*
 * Holds the terms page language as observable LiveData, which starts as English until the activity
 * sets it.
 */
package mom.social.socialmom.feature.terms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Constants

class TermsViewModel @Inject constructor(

) : ViewModel() {
    var language = MutableLiveData(Constants.Language.en)
}
