package mom.social.socialmom.feature.terms

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseFragment

/**
 * One page of TermsActivity. The IS_TERMS argument picks the terms of service (true) or the
 * privacy policy (false). The text is the one getToSAndPrivacyData stored in the preferences, in
 * the language held by the activity's TermsViewModel.
 */
class WebviewPageFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_webview_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isTerms = arguments?.getBoolean(Constants.INTENT_PARAM.IS_TERMS.value, true) ?: true
        val webView = view.findViewById<WebView>(R.id.webview)
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(TermsViewModel::class.java)

        viewModel.language.observe(viewLifecycleOwner, Observer { language ->
            val text = if (language == Constants.Language.fr) {
                if (isTerms) userPreference.terms_string_fr else userPreference.privacy_string_fr
            } else {
                if (isTerms) userPreference.terms_string_en else userPreference.privacy_string_en
            }
            webView.loadDataWithBaseURL(null, text ?: "", "text/html", "UTF-8", null)
        })
    }
}
