/*
 * Screen for sharing a link as a publication post. Each edit of the message text asks the view
 * model to look for links. The link data the view model stores in tags is observed to show or hide
 * a preview and add the URL as a mention. A segmented control sets the language and a seek bar
 * picks an age target from a fixed list. validate copies the message into the view model and
 * passes only when link data, language and age target are all set.
 */
package mom.social.socialmom.feature.ContentCreation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.ArticleAgeTarget
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.EditTextSelectable
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.View.ViewHolder.Content.PublicationViewHolder

import org.joda.time.DateTime

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentClickListener

class CreatePublicationPostFragment : CreateContentFragment() {

    /**
     * Seek bar positions map one to one onto this list's indexes. Each entry's upper bound is the
     * next entry's lower bound. The first entry has no lower bound and the last has no upper
     * bound.
     */
    private val articleAgeTargets = listOf(
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetExpecting), null, 0.0),
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetNewborn), 0.0, 0.25),
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetBaby), 0.25, 1.5),
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetToddler), 1.5, 3.0),
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetPreschooler), 3.0, 6.0),
            ArticleAgeTarget(SocialMomApplication.appContext.getString(R.string.childAgeTargetChild), 6.0, null)
    )
    private var publicationPreview: PublicationViewHolder? = null

    override fun getLayoutRes(): Int = R.layout.activity_create_publication

    override fun allowVideo(): Boolean {
        return false
    }

    override fun configureHeader(view: View?) {
    }

    /**
     * Marks this screen as the publication variant; video is turned off by allowVideo and the
     * attachment container is hidden in initialize.
     */
    override val createContentType: Constants.CreateContentType = Constants.CreateContentType.PUBLICATION

    override fun initialize(view: View?) {
        super.initialize(view)

        if (view == null) {
            return
        }

        // Runs on every change of the link data, so the preview and mention stay in step with the
        // latest lookup.
        viewModel?.tags?.observe(viewLifecycleOwner) {
            refreshLinkContainer()
            refreshAttachmentVisibility()
        }

        // The holder's item view is inserted at index 0 of the same link_preview group it was
        // built from, so it sits above that group's other children. let hands back the holder so
        // it can be stored.
        publicationPreview = PublicationViewHolder(view.findViewById(R.id.link_preview), false, false, this).let {
            view.findViewById<ViewGroup>(R.id.link_preview).addView(it.itemView, 0)
            it
        }

        view.findViewById<View>(R.id.attachment_container).visibility = View.GONE

        view.findViewById<View>(R.id.removeLinkButton).setOnClickListener {
            onRemoveLinkButtonClick()
        }

        val messageTextView = view.findViewById<TextView>(R.id.messageTextView)
        messageTextView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every text change, including a single typed character, runs a new link search on
                // the full current text.
                viewModel?.findOGLinks(s)
            }
        })

        view.findViewById<View>(R.id.refreshButton).setOnClickListener {
            // The text is read again from the view when the button is pressed, so the search uses
            // what is shown then.
            viewModel?.findOGLinks(this.requireView().findViewById<EditTextSelectable>(R.id.messageTextView).text, true)
        }

        val languageSelector = view.findViewById<SegmentedControl>(R.id.languageSelector)
        languageSelector.addOnSegmentClickListener(object :
            OnSegmentClickListener<String> {
            override fun onSegmentClick(segmentViewHolder: SegmentViewHolder<String>?) {
                // Only an exact match with the French caption gives "fr"; any other caption, or a
                // null segment, gives "en".
                val selectedSegment = segmentViewHolder?.segmentData.let {
                    if (it != null && it == SocialMomApplication.appContext.getString(R.string.frenchLanguageOptionCaption)) { "fr" } else { "en" }
                }

                viewModel?.language = selectedSegment
            }
        })

        // With six entries the maximum is 5, so progress 0 to 5 can be used directly as a list
        // index at the get below.
        view.findViewById<SeekBar>(R.id.childAgeSeekBar).max = articleAgeTargets.size - 1
        view.findViewById<SeekBar>(R.id.childAgeSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val articleAgeTarget = articleAgeTargets.get(progress)

                requireView().findViewById<TextView>(R.id.childAgeHint)?.text = articleAgeTarget.ageName

                viewModel?.ageTarget = articleAgeTarget
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Posting waits until the bar is attached. Setting progress runs the change listener, so an
        // existing age target is shown and kept; otherwise the hint and the view model start on the
        // second entry rather than staying unset.
        view.findViewById<SeekBar>(R.id.childAgeSeekBar).post {
            val existingAgeTarget = viewModel?.ageTarget
            // Targets are matched by display name. For example, a saved "Toddler" target gives
            // index 3; a name not in the list gives -1, which falls back to position 1.
            val existingIndex = articleAgeTargets.indexOfFirst { it.ageName == existingAgeTarget?.ageName }
            requireView().findViewById<SeekBar>(R.id.childAgeSeekBar)?.progress = if (existingAgeTarget != null && existingIndex >= 0) existingIndex else 1
            // Setting the progress may have replaced the view model's target with the list entry
            // at that position. This puts the saved target back, including when its name was not
            // found and position 1 was used.
            if (existingAgeTarget != null) {
                viewModel?.ageTarget = existingAgeTarget
            }
        }
    }

    override fun refreshVisibilityButton() {
        // Intentionally left blank.
    }

    override fun refreshAttachmentVisibility() {
        // Intentionally left blank. Attachments are not allowed
    }

    override fun validate(): Boolean {
        // The trimmed message is stored before any checks, so it is saved even when validation
        // fails.
        viewModel?.message = requireView().findViewById<EditTextSelectable>(R.id.messageTextView)?.text?.toString()?.trim()

        val language = viewModel?.language != null
        val ageTarget = viewModel?.ageTarget != null
        val publication = viewModel?.tags?.value != null

        // At most one toast is shown: missing link data is reported first, then a missing
        // language. A missing age target fails validation without a message.
        if (publication == false) {
            Toast.makeText(context, getString(R.string.articleUrlMissing), Toast.LENGTH_LONG).show()
        } else if (language == false) {
            Toast.makeText(context, getString(R.string.articleLanguageMissing), Toast.LENGTH_LONG).show()
        }

        return ageTarget && language && publication
    }

    /**
     * The clicked content and its index are ignored. The URL comes from the current link data and
     * opens only while the fragment has an activity and the URL is not blank.
     */
    override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
        val publication = viewModel?.tags?.value
        val url = publication?.publicationUrl
        val fragmentActivity = activity

        if (url != null && fragmentActivity != null && !url.isBlank()) {
            SocialMomBrowser.launchBrowser(fragmentActivity, url)
        }
    }

    private fun refreshLinkContainer() {
        // The remove button is hidden whenever existing content is being edited, so its link
        // cannot be removed here.
        requireView().findViewById<ImageView>(R.id.removeLinkButton).visibility = if (viewModel?.contentToEdit != null) View.GONE else View.VISIBLE

        val publication = viewModel?.tags?.value

        if (publication != null) {
            // This runs on every update of the link data, so the URL is added as a mention each
            // time the link data changes.
            addMention(publication.originalURL)
            requireView().findViewById<ConstraintLayout>(R.id.link_preview_container).visibility = View.VISIBLE

            // The current user and the current time are set on the link data before binding, so
            // the preview looks like a post just made by this user.
            publication.author = userPreference.userProfile
            publication.createdAt = DateTime.now()

            publicationPreview?.bind(publication)
            publicationPreview?.prepareForPostPreview()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.link_preview_container).visibility = View.GONE
        }
    }

    private fun onRemoveLinkButtonClick() {
        // Does nothing when there is no link data. Otherwise the mention is removed first, while
        // the URL is still readable, and then the link is cleared.
        viewModel?.tags?.value?.let {
            removeMetion(it.originalURL)
            viewModel?.clearLink()
        }
    }

    private fun ageChanged(value: ArticleAgeTarget) {
    }

    private fun linkChanged(value: String) {
    }
}
