package mom.social.socialmom.feature.Convention

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.core.Networking.Managers.ConventionRepository

/**
 * The buying guide is the featured organizations of the convention repository.
 */
class BuyingGuideViewModel @Inject constructor(
        private val conventionRepository: ConventionRepository) : ViewModel() {

    var loading: MutableLiveData<Boolean> = MutableLiveData()
    var organizations: MutableLiveData<List<ConventionOrganization>> = MutableLiveData()

    fun loadFeaturedOrganizations() {
        loading.postValue(true)
        conventionRepository.getFeaturedOrganizations()
                .success {
                    loading.postValue(false)
                    organizations.postValue(it.organizations)
                }
                .fail {
                    loading.postValue(false)
                }
    }
}
