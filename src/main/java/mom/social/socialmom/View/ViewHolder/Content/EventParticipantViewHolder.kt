/*
 * Shows one event participant's avatar, display name and username in a list row. A tap anywhere on
 * the row is reported to the InteractionListener with the participant's accountId. bind stores the
 * participant for that click handler. recycle clears it and cancels the avatar load, so a recycled
 * row ignores taps until it is bound again.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class EventParticipantViewHolder(parent: ViewGroup, val listener: InteractionListener) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.row_event_participant)), Recyclable {
    val profileImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val nameTextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }

    var participant: EventParticipation? = null

    init {
        itemView.setOnClickListener {
            participant?.let {
                listener.onParticipantClick(it.accountId)
            }
        }
    }

    override fun bindContent(content: ViewType) {
        if (content is EventParticipation) {
            bind(content)
        }
    }

    fun bind(participant: EventParticipation) {
        this.participant = participant
        profileImageView.setNetworkImageOrDefault(participant.profilePictureUrl, R.drawable.content_profile_default)
        nameTextView.text = participant.displayName
        // Unlike the lazy fields, the username view is looked up again on every bind.
        itemView.findViewById<TextView>(R.id.username).text = participant.username
    }

    override fun recycle() {
        participant = null
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
    }

    /**
     * It receives the participant's accountId as userId.
     */
    interface InteractionListener {
        fun onParticipantClick(userId: String)
    }
}
