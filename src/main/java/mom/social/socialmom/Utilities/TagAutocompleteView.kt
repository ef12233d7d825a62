/*
 * Shows a card with one vertical list of autocomplete suggestions: hashtags first, then user
 * profiles. Callers push data through updateTags or updateItems, which move to the UI thread, hand
 * both lists to the nested adapter and resize the list to its item count. Each constructor runs
 * init, which inflates the layout and attaches the adapter. The card gives itself to that adapter
 * as the click handler, so taps from either kind of row come back here and are passed on to the
 * external clickHandler.
 */
package mom.social.socialmom.Utilities

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Profile.AccountType
import mom.social.socialmom.Model.Profile.HashTag
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.ViewHolder.HashTagViewHolder
import mom.social.socialmom.View.ViewHolder.VerticalUserViewHolder
import mom.social.socialmom.core.Networking.Services.ContentManagementService

class TagAutocompleteView : CardView, TagViewHolderClickHandler {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Receives the relayed calls; while it is null, taps are dropped and hideTagCount reports
     * false.
     */
    var clickHandler: TagViewHolderClickHandler? = null

    lateinit var recyclerView: RecyclerView

    override fun tagSuggestionClicked(tag: HashTag) { clickHandler?.tagSuggestionClicked(tag) }
    override fun hideTagCount(): Boolean  = clickHandler?.hideTagCount() ?: false
    override fun userSuggestionClicked(user: UserProfile) { clickHandler?.userSuggestionClicked(user) }

    /**
     * Serves one flat list in which positions below the tag count are tags and the rest are users
     * offset by that count. For example, with 2 tags and 3 users, itemCount is 5 and position 3
     * binds users[1].
     */
    class HashTagItemAdapter(private val clickHandler: TagViewHolderClickHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var tags: List<HashTag>? = null
        private var TAG_TYPE = 0
        private var users: List<UserProfile>? = null
        private val USER_TYPE = 1

        /**
         * Replaces both lists wholesale; every count below treats null as empty.
         */
        fun updateItems(tags: List<HashTag>?, users: List<UserProfile>?) {
            this.tags = tags
            this.users = users
            notifyDataSetChanged()
        }

        /**
         * View types come only from getItemViewType, so any value other than TAG_TYPE gets a user
         * holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == TAG_TYPE) {
                return HashTagViewHolder(parent, clickHandler)
            } else {
               return VerticalUserViewHolder(parent, clickHandler)
           }
        }

        override fun getItemViewType(position: Int): Int {
            if (position < (this.tags?.count() ?: 0)) {
                return TAG_TYPE
            } else {
                return USER_TYPE
            }
        }

        override fun getItemCount(): Int {
            return (tags?.count() ?: 0) + (users?.count() ?: 0)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Content is bound through Recyclable, so a holder that does not implement it stays
            // unbound.
            if (holder !is Recyclable) return
            val tagsCount = (tags?.count() ?: 0)
            if (getItemViewType(position) == TAG_TYPE) {
                tags?.let {
                    holder.bindContent(it[position])
                }
            } else {
                val userPosition = position - tagsCount
                users?.let {
                    holder.bindContent(it[userPosition])
                }
            }
        }
    }

    private fun init() {
        inflate(context, R.layout.view_autocomplete_list, this)
        recyclerView = findViewById(R.id.recyclerView)

        // Passing the card as the handler is why it implements TagViewHolderClickHandler and
        // forwards each call.
        recyclerView.adapter = HashTagItemAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Each service element's tag and count become a HashTag, and users stays null, so the list
     * then shows tags only.
     */
    fun updateTags(tags: List<ContentManagementService.TagElement>) {
        updateItems(tags.map { t -> HashTag(t.tag, t.count) })
    }

    /**
     * Both arguments default to null, and null empties that section. The work runs only when the
     * context is an Activity; runOnUiThread runs it at once if already on the UI thread. The
     * adapter is found by a safe cast, so a different adapter leaves the view unchanged.
     */
    fun updateItems(tags: List<HashTag>? = null, users: List<UserProfile>? = null) {
        // does work on UI thread to also operate on properties
        (context as? Activity)?.runOnUiThread {
            (recyclerView.adapter as? HashTagItemAdapter)?.let {
                // This must come before the size check, because itemCount reads the new lists.
                it.updateItems(tags, users)

                // Up to three rows wrap their content; four or more get a fixed height of
                // 135.px and scroll within it.
                if (it.itemCount > 3) {
                    // Based on the items
                    val vp = recyclerView.layoutParams
                    vp.height = 135.px
                    vp.width = FrameLayout.LayoutParams.MATCH_PARENT
                    recyclerView.layoutParams = vp

                    recyclerView.requestLayout()
                } else {
                    recyclerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    recyclerView.requestLayout()
                }

                it.notifyDataSetChanged()
            }
        }
    }


    /**
     * Six sample users and an empty tag list give itemCount 6, which takes the fixed-height
     * branch.
     */
    fun test() {
        val users = mutableListOf<UserProfile>()
        users.add(UserProfile("1", AccountType.regular, "Admin", username = "testuser1"))
        users.add(UserProfile("21", AccountType.regular, "Sammy", username = "testuser2"))
        users.add(UserProfile("13", AccountType.regular, "Tooly", username = "testuser3"))
        users.add(UserProfile("15", AccountType.regular, "Sarah", username = "testuser4"))
        users.add(UserProfile("16", AccountType.regular, "Garrett", username = "testuser5"))
        users.add(UserProfile("18", AccountType.regular, "Frank", username = "testuser6"))

        updateItems(listOf(), users)
    }
}
