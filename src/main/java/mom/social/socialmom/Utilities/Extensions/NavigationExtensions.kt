package mom.social.socialmom.Utilities.Extensions

import android.content.Intent
import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each bottom tab its own NavHostFragment and back stack. Every graph's id must equal its
 * menu item's id. All hosts are added to containerId once; only the selected one stays attached.
 * Tabs other than the first are put on the back stack above it, so Back from any tab returns to
 * the first one before leaving.
 *
 * onItemSelected sees every selection first. Returning true keeps that item selected without
 * switching tabs (for items with no graph, such as an action button); returning false lets the
 * tab switch go ahead.
 *
 * The returned LiveData holds the NavController of the tab currently shown.
 */
fun BottomNavigationView.setupWithNavController(
        navGraphIds: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent,
        onItemSelected: (MenuItem) -> Boolean
): LiveData<NavController> {

    val graphIdToTagMap = SparseArray<String>()
    val selectedNavController = MutableLiveData<NavController>()
    var firstFragmentGraphId = 0

    navGraphIds.forEachIndexed { index, navGraphId ->
        val fragmentTag = getFragmentTag(index)
        val navHostFragment = obtainNavHostFragment(fragmentManager, fragmentTag, navGraphId, containerId)
        val graphId = navHostFragment.navController.graph.id

        if (index == 0) {
            firstFragmentGraphId = graphId
        }
        graphIdToTagMap.put(graphId, fragmentTag)

        if (this.selectedItemId == graphId) {
            selectedNavController.value = navHostFragment.navController
            attachNavHostFragment(fragmentManager, navHostFragment, index == 0)
        } else {
            detachNavHostFragment(fragmentManager, navHostFragment)
        }
    }

    var selectedItemTag = graphIdToTagMap[this.selectedItemId]
    val firstFragmentTag = graphIdToTagMap[firstFragmentGraphId]
    var isOnFirstFragment = selectedItemTag == firstFragmentTag

    setOnNavigationItemSelectedListener { item ->
        if (onItemSelected(item)) {
            return@setOnNavigationItemSelectedListener true
        }
        // Fragment transactions are not allowed once the state is saved.
        if (fragmentManager.isStateSaved) {
            return@setOnNavigationItemSelectedListener false
        }
        val newlySelectedItemTag = graphIdToTagMap[item.itemId]
        if (newlySelectedItemTag == null || selectedItemTag == newlySelectedItemTag) {
            return@setOnNavigationItemSelectedListener false
        }

        // Going back to the first tab pops the other tabs off the back stack.
        fragmentManager.popBackStack(firstFragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val selectedFragment = fragmentManager.findFragmentByTag(newlySelectedItemTag) as NavHostFragment

        if (firstFragmentTag != newlySelectedItemTag) {
            val transaction = fragmentManager.beginTransaction()
                    .attach(selectedFragment)
                    .setPrimaryNavigationFragment(selectedFragment)
            for (i in 0 until graphIdToTagMap.size()) {
                val fragmentTag = graphIdToTagMap.valueAt(i)
                if (fragmentTag != newlySelectedItemTag) {
                    fragmentManager.findFragmentByTag(fragmentTag)?.let { transaction.detach(it) }
                }
            }
            transaction.addToBackStack(firstFragmentTag)
                    .setReorderingAllowed(true)
                    .commit()
        }
        selectedItemTag = newlySelectedItemTag
        isOnFirstFragment = selectedItemTag == firstFragmentTag
        selectedNavController.value = selectedFragment.navController
        true
    }

    setupItemReselected(graphIdToTagMap, fragmentManager)
    setupDeepLinks(navGraphIds, fragmentManager, containerId, intent)

    // When Back pops the tabs off the stack, the first tab's item is selected again.
    fragmentManager.addOnBackStackChangedListener {
        if (!isOnFirstFragment && !fragmentManager.isOnBackStack(firstFragmentTag)) {
            this.selectedItemId = firstFragmentGraphId
        }
        selectedNavController.value?.let { controller ->
            if (controller.currentDestination == null) {
                controller.navigate(controller.graph.id)
            }
        }
    }
    return selectedNavController
}

/**
 * Tapping the current tab again returns it to its start destination.
 */
private fun BottomNavigationView.setupItemReselected(graphIdToTagMap: SparseArray<String>, fragmentManager: FragmentManager) {
    setOnNavigationItemReselectedListener { item ->
        val newlySelectedItemTag = graphIdToTagMap[item.itemId] ?: return@setOnNavigationItemReselectedListener
        val selectedFragment = fragmentManager.findFragmentByTag(newlySelectedItemTag) as? NavHostFragment
                ?: return@setOnNavigationItemReselectedListener
        val navController = selectedFragment.navController
        navController.popBackStack(navController.graph.startDestination, false)
    }
}

/**
 * A graph that handles the intent's deep link gets its tab selected.
 */
private fun BottomNavigationView.setupDeepLinks(navGraphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) {
    navGraphIds.forEachIndexed { index, navGraphId ->
        val navHostFragment = obtainNavHostFragment(fragmentManager, getFragmentTag(index), navGraphId, containerId)
        if (navHostFragment.navController.handleDeepLink(intent)
                && selectedItemId != navHostFragment.navController.graph.id) {
            this.selectedItemId = navHostFragment.navController.graph.id
        }
    }
}

private fun detachNavHostFragment(fragmentManager: FragmentManager, navHostFragment: NavHostFragment) {
    fragmentManager.beginTransaction()
            .detach(navHostFragment)
            .commitNow()
}

private fun attachNavHostFragment(fragmentManager: FragmentManager, navHostFragment: NavHostFragment, isPrimaryNavFragment: Boolean) {
    val transaction = fragmentManager.beginTransaction().attach(navHostFragment)
    if (isPrimaryNavFragment) {
        transaction.setPrimaryNavigationFragment(navHostFragment)
    }
    transaction.commitNow()
}

/**
 * Reuses the host restored by the FragmentManager, or adds a new one.
 */
private fun obtainNavHostFragment(fragmentManager: FragmentManager, fragmentTag: String, navGraphId: Int, containerId: Int): NavHostFragment {
    val existingFragment = fragmentManager.findFragmentByTag(fragmentTag) as NavHostFragment?
    existingFragment?.let { return it }

    val navHostFragment = NavHostFragment.create(navGraphId)
    fragmentManager.beginTransaction()
            .add(containerId, navHostFragment, fragmentTag)
            .commitNow()
    return navHostFragment
}

private fun FragmentManager.isOnBackStack(backStackName: String): Boolean {
    for (index in 0 until backStackEntryCount) {
        if (getBackStackEntryAt(index).name == backStackName) {
            return true
        }
    }
    return false
}

private fun getFragmentTag(index: Int) = "bottomNavigation#$index"
