/*
 * Plugs one row type, a profile awaiting verification, into the multi-type RecyclerView base
 * adapter. The init block registers a delegate under the item's own view type key. The delegate
 * inflates a data-bound row and passes each ProfileVerificationItem to a holder. The holder fills
 * in the text and picture and sends each tap to the shared list view model, so the adapter itself
 * keeps no action state.
 */
package mom.social.socialmom.feature.supermom.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.ArrayList

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.AdapterMultiBase
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.databinding.RowProfileVerificationBinding
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel

import org.joda.time.DateTime

class SuperMomProfileVerificationAdapter(contentArray: ArrayList<out ViewType>, viewModel: SuperMomProfileVerificationViewModel) : AdapterMultiBase(contentArray) {

    init {
        // The key is the same constant that ProfileVerificationItem returns as viewType, so the
        // base adapter's lookup for that type reaches this delegate.
        delegateAdapters.put(ProfileVerificationItem.viewTypeInt, SuperMomToolDelegateAdapter(viewModel))
    }

    class SuperMomToolDelegateAdapter(val viewModel: SuperMomProfileVerificationViewModel) : ViewTypeDelegateAdapter {

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val binding: RowProfileVerificationBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.row_profile_verification, parent, false)
            return SuperMomProfileVerificationHolder(viewModel, binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
            // Fails fast if a holder or item of another type reaches this delegate, for example
            // when a second delegate is registered under the same key.
            if (holder !is SuperMomProfileVerificationHolder || item !is ProfileVerificationItem) {
                throw IllegalStateException("Wrong ViewType implementation")
            }
            holder.bind(item)
        }

    }

    class SuperMomProfileVerificationHolder(val viewModel: SuperMomProfileVerificationViewModel, val binding: RowProfileVerificationBinding) : RecyclerView.ViewHolder(binding.root) {

        // We can use the item to bind everything we want in our holder
        fun bind(item: ProfileVerificationItem) {
            with(binding) {
                // Reuses the ChildProfile age formatter on the account creation date to show how
                // old the account is.
                accountAge.text = ChildProfile.getAgeBirthdayString(item.accountCreatedAt)
                firstNameTextView.text = item.firstName
                lastNameTextView.text = item.lastName
                // gestureId indexes the verificationGestures string array directly, so an id
                // outside the array's bounds throws while the row is bound.
                gestureValue.text = root.context.resources.getStringArray(R.array.verificationGestures)[item.gestureId]
                // Glide.with on the view ties the request to that view's lifecycle, and fitCenter
                // scales the picture to fit inside it.
                Glide.with(pictureImageView).load(item.verificationPictureUrl).fitCenter().into(pictureImageView)

                // Listeners are set again on every bind, so a recycled holder acts on its current
                // item and not on the one it showed before.
                viewProfileButton.setOnClickListener {
                    viewModel.viewProfile(item)
                }

                approveButton.setOnClickListener {
                    // Approve goes straight to the server call with valid set to true and no
                    // refusal reason, while reject only emits the item through rejectProfile.
                    viewModel.verifyProfile(item, true, null)
                }

                rejectButton.setOnClickListener {
                    viewModel.rejectProfile(item)
                }

                binding.pictureImageView.setOnClickListener {
                    viewModel.loadDetail(item)
                }
            }
        }
    }

    /**
     * equals and hashCode are written out over all six fields, so two items with the same
     * accountId but a different name or picture are not equal.
     */
    data class ProfileVerificationItem(
        val accountId: String,
        val firstName: String,
        val lastName: String?,
        val gestureId: Int,
        val verificationPictureUrl: String,
        val accountCreatedAt: DateTime,
    ) : ViewType {

        companion object {
            /**
             * A fixed constant that serves only as the type key shared with the adapter
             * registration.
             */
            val viewTypeInt = -413437065
        }

        override val viewType: Int
            get() = viewTypeInt

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileVerificationItem) return false

            if (accountId != other.accountId) return false
            if (firstName != other.firstName) return false
            if (lastName != other.lastName) return false
            if (gestureId != other.gestureId) return false
            if (verificationPictureUrl != other.verificationPictureUrl) return false
            if (accountCreatedAt != other.accountCreatedAt) return false

            return true
        }

        override fun hashCode(): Int {
            var result = accountId.hashCode()
            result = 31 * result + firstName.hashCode()
            // A null lastName contributes 0, which keeps the hash consistent with equals treating
            // two null last names as equal.
            result = 31 * result + (lastName?.hashCode() ?: 0)
            result = 31 * result + gestureId
            result = 31 * result + verificationPictureUrl.hashCode()
            result = 31 * result + accountCreatedAt.hashCode()
            return result
        }
    }
}
