/*
 * Hosts the convention screens: it creates the activity-scoped ConventionViewModel, starts loading
 * from intent extras, and reacts to its LiveData by changing the toolbar title, hiding the filter
 * action and navigating inside nav_host_container. An emitted organization or product moves
 * navigation forward, while back restores the show title and the filter action. The filter popup
 * lists "All" plus each view model category and posts the choice to categoryFilter. Observers are
 * registered before setContentView, and the viewModel property is set before any load call.
 */
package mom.social.socialmom.feature.Convention

import android.os.Bundle
import android.graphics.PorterDuff
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity

class ConventionActivity : BaseActivity() {
  override val location: AnalyticsManager.Companion.LOCATION
    get() = AnalyticsManager.Companion.LOCATION.CONVENTION

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    // The filter action exists only when categories are allowed; otherwise
    // findItem(R.id.filter_feed) returns null and the visibility toggles elsewhere do nothing.
    if (viewModel.allowCategories) {
      menuInflater.inflate(R.menu.video_feed_menu, menu)
    }
    return true
  }


  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    return if (id == android.R.id.home) {
      onBackPressed()
      true
    } else if (id == R.id.filter_feed) {
      // The popup anchors on the view whose id equals the menu item's id.
      val view = findViewById<View>(item.itemId)
      launchFilterPopup(view)
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  private fun launchFilterPopup(anchor: View) {
    val menu = PopupMenu(this, anchor)
    menu.menu.add("All")

    for (section in viewModel.categories) {
      menu.menu.add(section)
    }

    launchPopup(menu) {
      // "All" posts an empty string instead of its own title; any other entry posts its title
      // unchanged, e.g. choosing "Toys" posts "Toys".
      if (it.title.toString() == "All") {
        viewModel.categoryFilter.postValue("")
      } else {
        viewModel.categoryFilter.postValue(it.title.toString())
      }
      true
    }

  }

  /**
   * Reverses what the organization and product observers did before navigating: the show title
   * comes back and the filter action is shown again.
   */
  override fun onBackPressed() {
    supportActionBar?.title = viewModel.show.value?.title
    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.let {
      it.isVisible = true
    }
    super.onBackPressed()
  }

  /**
   * Assigned in onCreate after the observers are registered but before any load starts; reading it
   * earlier throws.
   */
  lateinit var viewModel: ConventionViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // This local shadows the property; the observers read this.viewModel, which is assigned below
    // before LiveData can deliver, since delivery waits for a started owner.
    val viewModel =
      ViewModelProvider(this, viewModelFactory)[ConventionViewModel::class.java]

    observe(this, viewModel.organizationToLoad) {
      val organization = viewModel.organizationToLoad.value ?: return@observe
      findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.let {
        it.isVisible = false
      }
      // The show title is used only when the first category is non-empty and categories are
      // allowed, e.g. ["Toys"] sets it, while null, an empty list or [""] leave the title as is.
      if ((organization.categories?.firstOrNull()?.length ?: 0) > 0 && this.viewModel.allowCategories) {
        supportActionBar?.title = this.viewModel.show.value?.title
      }
      findNavController(R.id.nav_host_container).navigate(R.id.action_conventionFragment_to_exhibitViewerFragment)
    }

    observe(this, viewModel.productToLoad) {
      val product = viewModel.productToLoad.value ?: return@observe
      findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.let {
        it.isVisible = false
      }
      product.title?.let { title ->
        if (title.length > 0) {
          supportActionBar?.title = title
        }
      }
      findNavController(R.id.nav_host_container).navigate(R.id.action_exhibitViewerFragment_to_conventionProductDetailsFragment)
    }

    // Each emitted show updates the title and reloads the organization list, so a getShow call
    // leads to a further getOrganizations call.
    observe(this, viewModel.show) {
      supportActionBar?.title = it?.title
      this.viewModel.getOrganizations()
    }

    this.viewModel = viewModel
    setContentView(R.layout.activity_convention)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
    upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
    supportActionBar?.setHomeAsUpIndicator(upArrow)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // These keys must match what the launching code puts in the intent.
    val organizationId = intent.getStringExtra("CONVENTION_ORGNANIZATION_ID")
    val productId = intent.getStringExtra("CONVENTION_ORGNANIZATION_PRODUCT_ID")

    // A non-empty organization id loads that one organization, passing the product id, which may
    // be null; otherwise the full list loads.
    if (organizationId != null && organizationId.isNotEmpty()) {
      viewModel.getOrganization(organizationId, productId)
    } else {
      viewModel.getOrganizations()
    }

    // The show loads independently of the organization path above.
    val showId = intent.getStringExtra("CONVENTION_SHOW_ID")
    showId?.let {
      viewModel.getShow(it)
    }
  }
}
