/*
 * Shows a list of pending profile verifications and keeps a local item list that backs the
 * adapter, refreshed from the view model's itemState. The view model drives the screen through
 * live events: it can remove a row, open a verification picture full screen, open a profile or ask
 * for a rejection. A rejection opens VerificationRejectionDialog, which calls setRejectionReason
 * here. That method passes the chosen reason on to verifyProfile.
 */
package mom.social.socialmom.feature.supermom.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.data.account.ProfileVerificationRefusalReason
import mom.social.socialmom.core.extension.nonNull
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel

class SuperMomProfileVerificationActivity : BaseActivity(), VerificationRejectionDialog.VerificationRejectionSelectionDelegate {
    override val location: AnalyticsManager.Companion.LOCATION get() = AnalyticsManager.Companion.LOCATION.SUPER_MOM

    @Inject
    lateinit var viewModel: SuperMomProfileVerificationViewModel

    /**
     * The adapter holds this same list object, so every change here needs a notify call before the
     * rows redraw.
     */
    private val items = ArrayList<SuperMomProfileVerificationAdapter.ProfileVerificationItem>()
    private lateinit var adapter: SuperMomProfileVerificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_mom_verification)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.supermomProfileVerificationTitle)

        // Replaces the injected instance with one from the provider, so the adapter and all
        // observers below share the instance scoped to this activity.
        viewModel = ViewModelProvider(this, viewModelFactory)[SuperMomProfileVerificationViewModel::class.java]
        adapter = SuperMomProfileVerificationAdapter(items, viewModel)

        // A missing list counts as empty, which clears the rows and shows the empty message.
        viewModel.itemState.nonNull().observe(this) { state -> displayList(state ?: emptyList()) }

        findViewById<RecyclerView>(R.id.pendingVerificationRecyclerView).adapter = adapter

        viewModel.loadData()
        viewModel.removeRowLiveData.observe(this) { event ->
            event?.let {
                // Removal matches by equality. If the item is not in the list, nothing is removed,
                // but the view is still refreshed.
                items.remove(it)
                updateEmptyMessageAndNotifyAdapter()
            }
        }
        viewModel.loadDetailLiveData.observe(this) { event ->
            event?.let {
                showFullScreenImage(it.verificationPictureUrl, null)
            }
        }
        viewModel.viewProfileLiveData.observe(this) { event ->
            val intent = Intent(this, ProfileActivity::class.java)
            intent.putExtra("USER_ID", event.accountId)
            startActivity(intent)
        }
        // This activity is both the dialog's context and its delegate, so the reason chosen in the
        // dialog comes back through setRejectionReason.
        viewModel.rejectRowLiveData.observe(this) { event ->
            VerificationRejectionDialog(this, this, event).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Changes the contents rather than swapping the list, because the adapter keeps a reference to
     * this list.
     */
    private fun displayList(newItems: List<SuperMomProfileVerificationAdapter.ProfileVerificationItem>) {
        items.clear()
        items.addAll(newItems)
        updateEmptyMessageAndNotifyAdapter()
    }

    private fun updateEmptyMessageAndNotifyAdapter() {
        // The empty message shows only when no rows remain, for example after the last row is
        // removed.
        findViewById<TextView>(R.id.pendingVerificationEmptyMessage).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Sends a refusal with false and the reason's enum name, so
     * ProfileVerificationRefusalReason.fake is sent as "fake".
     */
    override fun setRejectionReason(channelId: ProfileVerificationRefusalReason, item: SuperMomProfileVerificationAdapter.ProfileVerificationItem) {
        viewModel.verifyProfile(item, false, channelId.name)
    }
}
