/*
 * Runs the screen for composing a general post, where typed text is scanned for links and a found
 * link is shown as a removable preview card above the optional attachments. Text changes go to the
 * view model's findOGLinks; the view model's tags LiveData then drives the preview, the mention of
 * its URL and attachment visibility through refreshLinkContainer. Clearing a link runs back
 * through the same LiveData. Before submit, validate copies the trimmed message into the view
 * model and accepts the post if it has a message, a link preview or any attachment.
 */
package mom.social.socialmom.feature.ContentCreation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_create_post.*
import kotlinx.android.synthetic.main.activity_create_post.view.*

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.View.ViewHolder.Content.PublicationViewHolder

import org.joda.time.DateTime

class CreateGeneralPostFragment : CreateContentFragment() {
    override val createContentType: Constants.CreateContentType
        get() = Constants.CreateContentType.GENERAL

    /**
     * Holder that draws the link preview; it stays null until initialize runs with a non-null
     * view.
     */
    private var publicationPreview: PublicationViewHolder? = null

    override fun initialize(view: View?) {
        super.initialize(view)

        if (view == null) {
            return
        }

        // Each new tags value, including null after the link is cleared, redraws the preview and
        // then updates attachment visibility.
        viewModel?.tags?.observe(viewLifecycleOwner) {
            refreshLinkContainer()

            refreshAttachmentVisibility()
        }

        publicationPreview = PublicationViewHolder(
            view.link_preview,
            hideContent = false,
            showHeader = false,
            listener = this
        ).also {
            // Index 0 puts the preview's item view before any other child of the container.
            view.link_preview.addView(it.itemView, 0)
        }

        view.tagContainer.visibility = View.GONE

        // On remove link button click
        view.removeLinkButton.setOnClickListener {
            onRemoveLinkButtonClick()
        }

        // When post content changes, refresh the OG links
        view.messageTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Called on every edit, so link detection sees the whole current text each time.
                viewModel?.findOGLinks(s)
            }

        })
    }

    override fun onContentClick(content: ContentBase, imageView: ImageView?, position: Int) {
        // When user clicks on publication preview, open the link in the browser.
        viewModel?.tags?.value?.publicationUrl?.let {
            activity?.let { context ->
                if (it.isNotBlank()) {
                    SocialMomBrowser.launchBrowser(context, it)
                }
            }
        }
    }

    private fun refreshLinkContainer() {
        // Edit mode should not support adding and removing post link
        removeLinkButton.visibility = if (viewModel?.contentToEdit != null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val publication = viewModel?.tags?.value
        if (publication != null) {
            // The link's original URL is passed to addMention each time tags emits a non-null
            // value.
            addMention(publication.originalURL)

            link_preview_container.visibility = View.VISIBLE

            // These fields are set on the view model's own publication object, so the preview
            // shows the current user as author and the current time.
            publication.apply {
                author = userPreference.userProfile
                createdAt = DateTime.now()
            }

            publicationPreview?.bind(publication)
            publicationPreview?.prepareForPostPreview()
        } else {
            link_preview_container.visibility = View.GONE
        }
    }

    private fun onRemoveLinkButtonClick() {
        viewModel?.tags?.value?.let {
            // The mention is removed first, while the publication and its URL can still be read;
            // clearLink then empties tags, which hides the preview through the observer.
            removeMetion(it.originalURL)
            viewModel?.clearLink()
        }
    }

    override fun validate(): Boolean {
        // Update viewModel based on the content the user
        // might have updated in the post preview
        viewModel?.message = messageTextView.text?.toString()?.trim()?.toString()

        // For example, an empty message with no link and no attachments makes all three flags
        // false and shows the toast, while a lone existing attachment is enough to pass.
        val hasPostMessage = viewModel?.message?.isNotEmpty() == true
        val hasPreviewPost = viewModel?.tags?.value != null
        val hasPostAttachment = (viewModel?.attachmentsToCreate?.value?.size ?: 0) > 0 ||
                (viewModel?.existingAttachments?.value?.size ?: 0) > 0

        return if (!hasPostMessage && !hasPreviewPost && !hasPostAttachment) {
            Toast.makeText(
                context,
                getString(R.string.create_content_required),
                Toast.LENGTH_LONG
            ).show()

            false
        } else {
            true
        }
    }

    /**
     * General posts accept video attachments.
     */
    override fun allowVideo(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int = R.layout.activity_create_post
}
