package mom.social.socialmom.View.DelegateAdapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Content.ReportingInfo
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.RecyclerView.ViewTypeDelegateAdapter
import mom.social.socialmom.View.ViewHolder.Content.ReporterInfoViewHolder

/**
 * Creates ReporterInfoViewHolder rows that share the listener passed in here, and binds ReportingInfo items to them.
 */
class ReporterInfoDelegateAdapter(val listener: ReporterInfoViewHolder.InteractionListener): ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ReporterInfoViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        if(holder is ReporterInfoViewHolder && item is ReportingInfo)
            holder.bind(item)
        else
            throw IllegalStateException("Wrong ViewType implementation")
    }
}
