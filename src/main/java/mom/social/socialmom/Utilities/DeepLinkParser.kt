/*
 * Turns an app deep-link Uri into an Intent for the matching screen, or into null.
 * getIntentFromUrl splits the Uri into a component list (host first, then non-empty path segments)
 * and a list of key/value query pairs. It then finds the first component that names a
 * DeepLinkCategories value and hands both lists and that index to one builder. Each builder reads
 * the components after the index, plus some query pairs, and returns a ready Intent, or null when
 * a required part is missing or unknown. Only the context is kept, used to build intents and read
 * strings.
 */
package mom.social.socialmom.Utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.R
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.Convention.ConventionActivity
import mom.social.socialmom.feature.Convention.ConventionSplashActivity
import mom.social.socialmom.feature.Convention.VideoFeedActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.NotificationCenterActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import mom.social.socialmom.feature.profile.AccountSettingsActivity
import mom.social.socialmom.feature.profile.EditProfileActivity
import mom.social.socialmom.feature.profile.ProfileActivity

class DeepLinkParser(val context: Context) {

    fun getIntentFromUrl(uri: Uri?) : Intent?
    {
        if (uri == null)
        {
            return null
        }

        val components = ArrayList<String>()
        val queryComponents = ArrayList<Pair<String, String>>()

        if (uri.scheme == context.getString(R.string.urlScheme) || uri.scheme == "socialmom")
        {
            // We support <urlScheme>://type/item
            //          or socialmom://type/item

            // Split the path and query into components manually.
            val pathComponents: List<String> = uri.path?.split("/") ?: ArrayList()
            // Each query part must split into exactly one key and one value; parts such as flag or
            // a=b=c are dropped.
            val queryStrings: List<String> = uri.query?.split("&") ?: ArrayList()
            for (queryString in queryStrings)
            {
                val pair: List<String> = queryString.split("=")
                if (pair.size == 2)
                    queryComponents.add(Pair(pair[0], pair[1]))
            }
            uri.host?.let { components.add(it) }
            components.addAll(pathComponents.filter { it.isNotEmpty() })
        }

        // Components are tried in order and matched against exact enum names, so case matters and
        // unknown words are skipped; the first match returns its builder's result even when that
        // is null, so later components are never tried.
        for (idx in components.indices)
        {
            val category: Constants.DeepLinkCategories
            try {
                category = Constants.DeepLinkCategories.valueOf(components[idx])
            }
            catch (exc : IllegalArgumentException)
            {
                continue
            }
            when (category)
            {
                Constants.DeepLinkCategories.users -> return buildDeepLinkUsers(components, queryComponents, idx)
                Constants.DeepLinkCategories.post -> return buildDeepLinkPost(components, queryComponents, idx)
                Constants.DeepLinkCategories.momface -> return buildDeepLinkMomface(components, queryComponents, idx)
                Constants.DeepLinkCategories.notifications -> return buildDeepLinkNotifications(components, queryComponents, idx)
                Constants.DeepLinkCategories.content -> return buildDeepLinkContent(components, queryComponents, idx)
                Constants.DeepLinkCategories.chat -> return buildDeepLinkChat(components, queryComponents, idx)
                Constants.DeepLinkCategories.page -> return buildDeepLinkPage(components, queryComponents, idx)
                Constants.DeepLinkCategories.show -> return buildDeepLinkShow(components, queryComponents, idx)
                Constants.DeepLinkCategories.videos -> return buildDeepLinkVideos(components, queryComponents, idx)
                Constants.DeepLinkCategories.guides -> return buildDeepLinkGuides(components, queryComponents,
                    idx)
            }
        }
        return null
    }
    // guides/sleep or guides/childBirth
    fun buildDeepLinkGuides(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // Needs a component after the category; sleep and childBirth open PdfViewerActivity with
        // the guide URL from resources, and any other word gives null.
        val item = components.getOrNull(categoryIndex + 1) ?: return null

        if (item == "sleep") {
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("URL", context.getString(R.string.guide_sleep_url))

            return intent

        } else if (item == "childBirth") {
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("URL", context.getString(R.string.guide_birth_url))

            return intent
        }

        return null
    }


    /**
     * A component that is not a DeepLinkSubCategories name is taken as a user id and opens
     * ProfileActivity; editAccount and editProfile open the settings and edit screens, and any
     * other subcategory name gives null, so such a word can never reach a profile.
     */
    private fun buildDeepLinkUsers(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // users/userid
        val item = components.getOrNull(categoryIndex + 1) ?: return null

        val category: Constants.DeepLinkSubCategories
        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // that is how user ids are told apart from subcategories.
            category = Constants.DeepLinkSubCategories.valueOf(item)
        }
        catch (exc : IllegalArgumentException)
        {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("USER_ID", item)

            return intent
        }

        when (category)
        {
            Constants.DeepLinkSubCategories.editAccount -> {
                return Intent(context, AccountSettingsActivity::class.java)
            }
            Constants.DeepLinkSubCategories.editProfile -> {
                return Intent(context, EditProfileActivity::class.java)
            }

            else -> {
                return null
            }

        }
    }
    /**
     * With no component after post, the main screen opens in post mode; otherwise the component
     * must be general, event, offer or publication, or the result is null.
     */
    private fun buildDeepLinkPost(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        val item = components.getOrNull(categoryIndex + 1)
        if (item == null)
        {
            // Its just a "new" link.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("POST_MODE", true)

            return intent
        }

        val category: Constants.DeepLinkSubCategories
        try {
            category = Constants.DeepLinkSubCategories.valueOf(item)
        }
        catch (exc : IllegalArgumentException)
        {
            return null
        }

        val intent = Intent(context, CreateContentActivity::class.java)

        for (index in 0 until queryComponents.size) {
            // If text appears more than once, the last value wins because putExtra overwrites the
            // key.
            if (queryComponents[index].first == "text")
                intent.putExtra("MESSAGE", queryComponents[index].second)
        }

        when (category)
        {
            Constants.DeepLinkSubCategories.general -> {
                intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.GENERAL)
            }
            Constants.DeepLinkSubCategories.event -> {
                intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.EVENT)
            }
            Constants.DeepLinkSubCategories.offer -> {
                intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.OFFER)
            }
            Constants.DeepLinkSubCategories.publication -> {
                intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.PUBLICATION)
            }
            else -> return null
        }

        return intent
    }

    /**
     * Ignores the components and the query, so any momface link opens the same screen.
     */
    private fun buildDeepLinkMomface(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // momface/something
        val intent = Intent(context, MomfaceActivity::class.java)

        // TODO extract out any data passed for momface.

        return intent
    }

    /**
     * Like momface, ignores everything after the category.
     */
    private fun buildDeepLinkNotifications(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // notifications
        val intent = Intent(context, NotificationCenterActivity::class.java)

        // TODO extract out any data passed for notifications.

        return intent
    }

    /**
     * Needs an id after content; a commentId query value adds the sub-content id, and the last one
     * wins when it is repeated.
     */
    private fun buildDeepLinkContent(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // content/id
        val uuid = components.getOrNull(categoryIndex + 1) ?: return null

        val intent = Intent(context, ContentDetailsActivity::class.java)

        intent.putExtra("SHOW_CONTENT", true)
        intent.putExtra("CONTENT_ID", uuid)
        for (index in 0 until queryComponents.size) {
            if (queryComponents[index].first == "commentId")
                intent.putExtra("SUB_CONTENT_ID", queryComponents[index].second)
        }

        return intent
    }

    /**
     * Needs an id after chat, passed on as the channel id; the query is not read.
     */
    private fun buildDeepLinkChat(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // chat/id
        val chatid = components.getOrNull(categoryIndex + 1) ?: return null

        val intent = Intent(context, ConversationActivity::class.java)
        intent.putExtra("CHANNEL_ID_KEY", chatid)
        // TODO extract out any data passed for chat.

        return intent
    }

    /**
     * The page name is matched after upper-casing, so feed and Feed both work; FEED, EVENTS,
     * FRIENDS and CHATS map to tabs 0, 1, 3 and 4, and any other name still opens the main screen
     * without a DEFAULT_TAB extra.
     */
    private fun buildDeepLinkPage(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // page/feed
        val pageName = components.getOrNull(categoryIndex + 1) ?: return null

        val intent = Intent(context, MainActivity::class.java)

        when (pageName.toUpperCase())
        {
            "FEED" -> intent.putExtra("DEFAULT_TAB", 0)
            "EVENTS" -> intent.putExtra("DEFAULT_TAB", 1)
            "FRIENDS" -> intent.putExtra("DEFAULT_TAB", 3)
            "CHATS" -> intent.putExtra("DEFAULT_TAB", 4)
        }

        // TODO extract out any data passed for page.

        return intent
    }

    /**
     * A show id that is not a subcategory name opens the convention splash screen for that id;
     * organization is the only subcategory name handled here, and the rest give null.
     */
    private fun buildDeepLinkShow(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // show/showid
        val showId = components.getOrNull(categoryIndex + 1) ?: return null

        val category: Constants.DeepLinkSubCategories
        try {
            category = Constants.DeepLinkSubCategories.valueOf(showId)
        }
        catch (exc : IllegalArgumentException)
        {
            val intent = Intent(context, ConventionSplashActivity::class.java)
            intent.putExtra("CONVENTION_SHOW_ID", showId)

            return intent
        }

        when (category)
        {
            Constants.DeepLinkSubCategories.organization -> {
                // An organization link needs an id. "show/organization/ID" alone opens that
                // organization.
                val organizationId = components.getOrNull(categoryIndex + 2) ?: return null

                val intent = Intent(context, ConventionActivity::class.java)
                intent.putExtra("CONVENTION_ORGNANIZATION_ID", organizationId)

                // show/organization/ID/product/PID adds the product id, but a product marker with
                // no id after it gives null, and any other word in that place is ignored.
                val productInfo = components.getOrNull(categoryIndex + 3) ?: return intent
                if (productInfo == "product") {
                    val productId = components.getOrNull(categoryIndex + 4) ?: return null
                    intent.putExtra(
                        "CONVENTION_ORGNANIZATION_PRODUCT_ID",
                        productId
                    )
                }

                return intent
            }
            else -> {}
        }

        return null
    }

    /**
     * With no component after videos, the video feed opens; with one, that component is passed as
     * the content id to the full-screen player.
     */
    private fun buildDeepLinkVideos(components: ArrayList<String>, queryComponents: ArrayList<Pair<String, String>>, categoryIndex: Int) : Intent?
    {
        // videos/id
        val videoId = components.getOrNull(categoryIndex + 1)
        if (videoId == null)
        {
            // Its just a "general" link.
            val intent = Intent(context, VideoFeedActivity::class.java)
            // Don't really need to to anything. Go straight to the video feed.

            return intent
        }

        val intent = Intent(context, FullScreenVideoActivity::class.java)
        intent.putExtra(Constants.INTENT_PARAM.CONTENT_ID.value, videoId)

        return intent
    }
}
