/*
 * Builds a swipeable pager of convention organizations grouped by category and opens it on the
 * organization held in the shared view model. onCreate gets the ConventionViewModel from the host
 * activity. onViewCreated then flattens the view model's categories into one list, putting a
 * header item before each non-empty category. FeedPagerAdapter turns each item of that list into a
 * page: a details page for a ConventionOrganization, or a section page showing a header's category
 * name. Page positions are indexes into that list, so header pages shift every organization's
 * position.
 */
package mom.social.socialmom.feature.Convention

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import java.util.Date

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.OrganizationPager
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment

class ExhibitViewerFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_exhibit_viewer
    }


    /**
     * Stays null when the host is not a BaseActivity; then the list below stays empty and no
     * adapter is attached.
     */
    var viewModel: ConventionViewModel? = null
    private lateinit var feedPagerAdapter: FeedPagerAdapter

    private var lastFeedUpdate: Date? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as owner means every fragment of this activity that asks the same
        // provider gets this same view model instance.
        viewModel = (activity as? BaseActivity)?.let { activity ->
            ViewModelProvider(
                activity,
                this.viewModelFactory
            ).get(ConventionViewModel::class.java)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val allOrgs = ArrayList<OrganizationPager>()

        // Each non-empty category gets a header page followed by its organizations
        viewModel?.categories?.forEach { category ->
            if (category.isNotEmpty()) {
                // Anonymous header item whose isSectionHeader returns the category name; the
                // adapter sends every item that is not a ConventionOrganization to a section page.
                val header = object : OrganizationPager {
                    override fun isSectionHeader(): String {
                        return category
                    }
                }
                allOrgs.add(header)
            }
            // Organizations are added even for an empty category, just without a header. For
            // example, categories "A" (two orgs) and "" (one org) give four pages: header A, a1,
            // a2, o3.
            val orgsBySection = viewModel?.getOrganizationsBySection(category) ?: arrayListOf()
            allOrgs.addAll(orgsBySection)
        }

        // The adapter is attached only when an organization to load is set; otherwise the pager
        // shows nothing.
        viewModel?.organizationToLoad?.value?.let {
            feedPagerAdapter = FeedPagerAdapter(this, allOrgs)
            view.findViewById<ViewPager2>(R.id.view_pager)?.adapter = feedPagerAdapter
            view.findViewById<ViewPager2>(R.id.view_pager)?.offscreenPageLimit = 3
            // The index counts header pages, so the first organization of the first category is at
            // position 1.
            val index = allOrgs.indexOf(it)

            // Posting defers the jump to the view's message queue, after the adapter assignment
            // above.
            view.findViewById<ViewPager2>(R.id.view_pager)?.post {
                view.findViewById<ViewPager2>(R.id.view_pager)?.setCurrentItem(index)
            }
        }
    }

    class FeedPagerAdapter(
        fragment: Fragment,
        private val items: List<OrganizationPager>
    ) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = items.size


        /**
         * The position is read back from the same list, so the page type follows the item type.
         */
        override fun createFragment(position: Int): Fragment {
            val organization = items.getOrNull(position)

            if (organization is ConventionOrganization) {
                val orgDetailsFragment = OrganizationDetailsFragment()
                orgDetailsFragment.arguments = Bundle().apply {
                    // INDEX is the pager position, header pages included.
                    putInt("INDEX", position)
                    putString("CONVENTION_ORGNANIZATION_ID", organization?.organizationId)
                }
                return orgDetailsFragment
            } else {
                val orgSection = OrganizationSectionFragment()
                orgSection.arguments = Bundle().apply {
                    putString("MESSAGE", items.getOrNull(position)?.isSectionHeader())
                }
                return orgSection
            }


        }


    }

    /**
     * Page that shows only a category name taken from its MESSAGE argument.
     */
    class OrganizationSectionFragment : BaseFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = super.onCreateView(inflater, container, savedInstanceState)

            rootView?.let {
                // A missing argument leaves the text empty.
                val message = arguments?.getString("MESSAGE") ?: ""
                val textView = it.findViewById<TextView>(R.id.category_text_view)
                textView?.text = message
            }
            return rootView
        }

        override fun getLayoutRes(): Int {
            return R.layout.fragment_organization_section
        }
    }


}
