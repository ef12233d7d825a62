/*
 * Shows one meetup channel row with owner avatar, name, language, start time, attendee count and
 * reminder controls. bind caches the channel id, name and reminder period in private fields. The
 * click listeners set in init read those fields when a tap happens, so every reminder tap reports
 * the values from the latest bind. Before the first bind the id is null, so reminder taps do
 * nothing. recycle only releases the avatar image.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.Model.Chat.ChatReminderPeriod
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.MeetupChannelViewModel

import org.joda.time.format.DateTimeFormat

class MeetupChannelViewHolder(
	parent: ViewGroup,
	val listener: InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_meetup, false)),
	Recyclable {
	interface InteractionListener {
		fun onOpenMeetup(viewHolder: MeetupChannelViewHolder)
		fun onSetMeetupReminder(channelId: String, channelName: String, reminderPeriod: ChatReminderPeriod?)
	}

	val ownerProfileIcon by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
	val channelNameTextView by lazy { itemView.findViewById<TextView>(R.id.channelNameTextView) }
	val meetupLanguageTextView by lazy { itemView.findViewById<TextView>(R.id.meetupLanguageTextView) }
	val meetupTimeTextView by lazy { itemView.findViewById<TextView>(R.id.meetupTimeTextView) }
	val attendingCountTextView by lazy { itemView.findViewById<TextView>(R.id.attendingCountTextView) }
	val reminderTextButton by lazy { itemView.findViewById<TextView>(R.id.reminderTextButton) }
	val reminderImageButton by lazy { itemView.findViewById<ImageView>(R.id.reminderImageButton) }
	val activeNowTextView by lazy { itemView.findViewById<TextView>(R.id.activeNowTextView) }

	/**
	 * Shared by bind, which writes these fields, and the reminder listeners, which read them.
	 */
	private var reminderPeriod: ChatReminderPeriod? = null

	init {
		itemView.setOnClickListener {
			listener.onOpenMeetup(this)
		}
		// Both reminder views trigger the same callback, and it fires only when both the id and
		// the name are non-null.
		reminderTextButton.setOnClickListener {
			channelId?.let { channelId ->
				channelName?.let { channelName ->
					listener.onSetMeetupReminder(channelId, channelName, reminderPeriod)
				}
			}
		}

		reminderImageButton.setOnClickListener {
			channelId?.let { channelId ->
				channelName?.let { channelName ->
					listener.onSetMeetupReminder(channelId, channelName, reminderPeriod)
				}
			}
		}
	}

	/**
	 * These fields are declared after the init block, but the listeners read them only when
	 * clicked, so their null initializers are not a problem.
	 */
	private var channelId: String? = null
	private var channelName: String? = null

	fun bind(viewModel: MeetupChannelViewModel) {
		channelId = viewModel.channelId
		channelName = viewModel.name

		reminderPeriod = ChatReminderPeriod.fromValue(viewModel.reminderPeriod)

		ownerProfileIcon.setNetworkImageOrDefault(viewModel.ownerProfilePictureUrl, R.drawable.content_profile_default)
		channelNameTextView.text = viewModel.name
		// Only the exact code "fr" shows French; any other value, including null, shows English.
		if (viewModel.language == "fr") {
			meetupLanguageTextView.text = "Français"
		}
		else {
			meetupLanguageTextView.text = "English"
		}
		// mediumDateTime formats the start time in the device's default locale style.
		meetupTimeTextView.text = viewModel.startTime.toString(DateTimeFormat.mediumDateTime())

		// A period of 15 shows "15 mins"; with no period the button shows the default reminder
		// text.
		if (viewModel.reminderPeriod != null)
			reminderTextButton.text = "${viewModel.reminderPeriod.toString()} mins"
		else
			reminderTextButton.text = itemView.context.getString(R.string.reminderButtonText)

		// If meetup is started
		if (viewModel.isStarted) {
			// Reminder controls are hidden with INVISIBLE, so they keep their layout space. Both
			// branches set all three visibilities, so a reused row never carries the previous
			// meetup's state.
			reminderImageButton.visibility = View.INVISIBLE
			reminderTextButton.visibility = View.INVISIBLE
			activeNowTextView.visibility = View.VISIBLE
			// For a started meetup the count uses participantCount; before it starts, it uses
			// registeredUserCount.
			attendingCountTextView.text = itemView.context.getString(R.string.meetupAttendingCountMessage, viewModel.participantCount)
		}
		// Not started
		else {
			reminderImageButton.visibility = View.VISIBLE
			reminderTextButton.visibility = View.VISIBLE
			activeNowTextView.visibility = View.INVISIBLE
			attendingCountTextView.text = itemView.context.getString(R.string.meetupAttendingCountMessage, viewModel.registeredUserCount)
		}
	}

	override fun bindContent(content: ViewType) {
		val safeContent = content as? MeetupChannelViewModel ?: return

		bind(safeContent)
	}

	/**
	 * Only the image is released; the cached channel fields remain until the next bind overwrites
	 * them.
	 */
	override fun recycle() {
		Glide.with(SocialMomApplication.appContext).clear(ownerProfileIcon)
		ownerProfileIcon.setImageResource(0)
	}
}
