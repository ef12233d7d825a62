/*
 * A view model for a convention screen that keeps the current show, a loading flag, the
 * organization list, a category filter and the organization or product the UI should open, each in
 * LiveData. Loading methods call the repositories, post results from the callbacks with postValue,
 * and settle the promise they return with the same outcome. getOrganizations needs show to already
 * hold a showId, so getShow must have completed first. A product id passed to getOrganization is
 * kept until getProductsForOrganization finds it in a product list. Sorting, sections and
 * filtering look only at each organization's first category.
 */
package mom.social.socialmom.feature.Convention

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.Model.Convention.ConventionProduct
import mom.social.socialmom.Model.Convention.ConventionShow
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.ConventionRepository
import mom.social.socialmom.core.UserPreferences

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

class ConventionViewModel @Inject constructor(
        private val userPreferences: UserPreferences,
        private val conventionRepository : ConventionRepository,
        private val accountRepository: AccountRepository) : ViewModel() {

    // If we are waiting for a product to show
    var productToLoadId: String? = null

    // Allows organizations to be placed into categories
    var allowCategories: Boolean = true

    /**
     * Filled asynchronously by getShow; getOrganizations reads its current value to get the show
     * id.
     */
    var show: MutableLiveData<ConventionShow> = MutableLiveData()
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    var organizationToLoad : MutableLiveData<ConventionOrganization> = MutableLiveData()
    var productToLoad : MutableLiveData<ConventionProduct> = MutableLiveData()
    var organizations : MutableLiveData<List<ConventionOrganization>> = MutableLiveData()
    /**
     * A null or empty value makes organizationsToShow return the whole list.
     */
    var categoryFilter: MutableLiveData<String?> = MutableLiveData()

    init {
        if (userPreferences.adminMode) {
            allowCategories = true
        }
    }

    fun getOrganization(id: String): ConventionOrganization?{
        // Searches only the list already loaded. Returns null before any load or when nothing
        // matches, and the first match if ids repeat.
        return organizations.value?.firstOrNull { it.organizationId == id }

    }

    fun getShow(showId: String){
        // Failures are ignored, so show keeps its previous value.
        conventionRepository.getShow(showId)
                .success {
                    show.postValue(it)
                }
                .fail { }
    }

    fun getOrganization(organizationId: String, productId: String?): Promise<ConventionOrganization, Exception>{
        val deferred = deferred<ConventionOrganization, Exception>()
        loading.postValue(true)
        // Kept for getProductsForOrganization, which posts the matching product when it appears in
        // a later product list. Passing null clears any id still waiting.
        productToLoadId = productId
        conventionRepository.getOrganization(organizationId)
                .success {
                    loading.postValue(false)
                    // Replaces the whole list with this single organization.
                    organizations.postValue(listOf(it))
                    deferred.resolve(it)
                    organizationToLoad.postValue(it)
                }
                .fail {
                    deferred.reject(it)
                    loading.postValue(false)
                }

        return deferred.promise
    }

    // TODO dont load organizations multiple times
    // Named apart from the getter of the organizations property
    @JvmName("getOrganizations_2")
    fun getOrganizations(): Promise<List<ConventionOrganization>, Exception>? {
        // When no show with an id is loaded, nothing is requested and null is returned, so callers
        // must handle null.
        show.value?.showId ?.let { showId ->
            val deferred = deferred<List<ConventionOrganization>, Exception>()
            loading.postValue(true)
            conventionRepository.getOrganizations(showId)
                    .success {
                        var sortedOrganizations = it.organizations
                        if (allowCategories){
                            // Organizations without a category sort under "" and come first.
                            // sortedBy is stable, so equal first categories keep the order the
                            // server gave. Example: first categories "B", null, "A" become null,
                            // "A", "B".
                            sortedOrganizations = sortedOrganizations.sortedBy { it.categories?.firstOrNull() ?: "" }
                        }
                        loading.postValue(false)
                        organizations.postValue(sortedOrganizations)
                        deferred.resolve(sortedOrganizations)
                    }
                    .fail {
                        deferred.reject(it)
                        loading.postValue(false)
                    }

            return deferred.promise
        }

        return null
    }

    // Load the products of an organization
    fun getProductsForOrganization(organization: ConventionOrganization): Promise<List<ConventionProduct>, Exception>?{
        // A null organizationId returns null without a request. Unlike the other loaders, this one
        // never changes the loading flag.
        val deferred = deferred<List<ConventionProduct>, Exception>()
        organization.organizationId?.let {
            conventionRepository.getOrganizationProducts(it)
                    .success {
                        deferred.resolve(it.products)

                        // Post the product if we are waiting to load it
                        productToLoadId?.let { productId ->
                            for (product in it.products) {
                                // Only the first matching product is posted. Clearing
                                // productToLoadId stops later product loads from posting it again.
                                if (product.productId == productId){
                                    // Loaded our product!
                                    productToLoadId = null
                                    productToLoad.postValue(product)
                                    break
                                }
                            }
                        }
                    }
                  .fail { deferred.reject(it) }

            return deferred.promise
        }

        return null
    }

    // We should organize the organizations into sections
    val categories: List<String> get() {
        if (!allowCategories){
            return mutableListOf()
        }
        // Collects distinct first categories in order of first appearance, with "" standing for
        // organizations that have none. Example: first categories "A", null, "A", "B" give ["A",
        // "", "B"].
        val categories = mutableListOf<String>()
        organizations.value?.let {
            for (org in it){
                val category = org.categories?.firstOrNull() ?: ""
                if (!categories.contains(category)){
                    categories.add(category)
                }
            }
        }

        return categories
    }

    val organizationsToShow: List<ConventionOrganization> get() {
        val cat = categoryFilter.value
        // An empty filter shows the whole list, not the uncategorised section. That section is
        // reached only by calling getOrganizationsBySection("") directly.
        if (cat != null && cat.length > 0){
            return  getOrganizationsBySection(cat)
        } else {
            return organizations.value ?: mutableListOf()
        }
    }

    // An empty section name selects organizations without a category
    fun getOrganizationsBySection(sectionName: String): List<ConventionOrganization>{
        // With categories off, every section name yields the full list.
        if (!allowCategories){
            return organizations.value ?: mutableListOf()
        }
        return (organizations.value ?: mutableListOf()).filter {
            if (sectionName.length > 0) {
                it.categories?.firstOrNull() == sectionName
            } else {
                // Matches organizations whose category list is null or empty, and those whose
                // first category is an empty string.
                it.categories?.firstOrNull().isNullOrEmpty()
            }
        }
    }

    fun itemSelected(product: ConventionProduct){
        // Posts to the same LiveData the loaders use, so observers handle a tap and a loaded
        // product the same way.
        productToLoad.postValue(product)
    }

    fun itemSelected(organization: ConventionOrganization){
        organizationToLoad.postValue(organization)
    }

    fun updateEmailAddress(email: String): Promise<Unit, Exception>{
        val deferred = deferred<Unit, Exception>()

        // Only the email argument is given; the other two are passed as null.
        accountRepository.editAccount(null, email, null)
                .success {
                    deferred.resolve(Unit)
                }
                .fail {
                    deferred.reject(it)
                }

        return deferred.promise
    }

    fun contactMe(organizationId: String): Promise<Unit, Exception>{
        val deferred = deferred<Unit, Exception>()
        // Success is forwarded as Unit, and any failure is passed to the returned promise
        // unchanged.
        conventionRepository.contactMe(organizationId)
                .success {
                    deferred.resolve(Unit)
                }
                .fail {
                    deferred.reject(it)
                }

        return deferred.promise
    }
}
