package mom.social.socialmom.View.DelegateAdapters.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Chat.MeetupChannelViewHolder
import mom.social.socialmom.ViewModel.Chat.MeetupChannelViewModel

/**
 * Creates MeetupChannelViewHolder rows that share the listener passed in here, and binds MeetupChannelViewModel items to them.
 */
class MeetupChannelDelegateAdapter(val listener: MeetupChannelViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MeetupChannelViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is MeetupChannelViewHolder && item is MeetupChannelViewModel)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
