/*
 * Lists the convention's organizations in a RecyclerView and reports taps back. It takes the
 * ConventionViewModel scoped to the host activity, so it shares state with ConventionActivity. It
 * builds a new adapter from organizationsToShow whenever categoryFilter or organizations emits.
 * onCreateView also posts one adapter build once the view exists. A tap is logged as an analytics
 * event and forwarded to the view model.
 */
package mom.social.socialmom.feature.Convention

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.R
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.Convention.RecyclerView.ConventionAdapter
import mom.social.socialmom.feature.Convention.RecyclerView.ConvetionExhibitViewHolderDelegate

class ConventionOrganizationListFragment : BaseFragment(), ConvetionExhibitViewHolderDelegate {

  override fun getLayoutRes(): Int {
    return R.layout.fragment_convention
  }

  override fun itemSelected(exhibit: ConventionOrganization) {
    // A missing organization id is logged as an empty string.
    analyticsManager.trackCustomEvent("CONVENTION_ORGANIZATION_TAPPED", hashMapOf("ID" to (exhibit.organizationId ?: "")))
    viewModel?.itemSelected(exhibit)
  }

  var viewModel: ConventionViewModel? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // If the host is not a BaseActivity, viewModel stays null: taps are not forwarded and the
    // adapter gets an empty list.
    this.viewModel = (activity as? BaseActivity)?.let { activity ->
      val viewModel = ViewModelProvider(activity, viewModelFactory)[ConventionViewModel::class.java]

      // The activity is the lifecycle owner here, so emissions can arrive while the fragment has
      // no view; view?. skips those.
      observe(activity, viewModel.categoryFilter) {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ConventionAdapter(viewModel.organizationsToShow, this, this.viewModel?.allowCategories ?: false)
      }

      observe(activity, viewModel.organizations) {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ConventionAdapter(viewModel.organizationsToShow, this, this.viewModel?.allowCategories ?: false)
      }

      viewModel
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return super.onCreateView(inflater, container, savedInstanceState)?.also {
      // Deferred with post so the adapter is set after the inflated view is returned.
      it.post {
        it.findViewById<RecyclerView>(R.id.recyclerView).adapter = ConventionAdapter(this.viewModel?.organizationsToShow ?: arrayListOf(), this, this.viewModel?.allowCategories
          ?: false)
      }
    }
  }
}
