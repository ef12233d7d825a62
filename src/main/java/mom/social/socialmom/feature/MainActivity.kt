package mom.social.socialmom.feature

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import androidx.transition.TransitionManager

import co.mobiwise.materialintro.prefs.PreferencesManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.melvimex.disposer.disposeBy
import io.melvimex.disposer.onPause

import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.Model.Branch.InvitationDeepLink
import mom.social.socialmom.Model.Chat.MessageCreatedNotification
import mom.social.socialmom.Model.Chat.MessageDeletedNotification
import mom.social.socialmom.Model.Chat.UserOperations
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.Model.Profile.Settings.FeedModes
import mom.social.socialmom.Model.Relationships.InvitationChannel
import mom.social.socialmom.Service.Chat.ChatConnectionState
import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.setupWithNavController as setupBottomWithNavController
import mom.social.socialmom.Utilities.PermanentStore
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.utility.ViewUtil
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.Convention.ConventionSplashActivity
import mom.social.socialmom.feature.Dialogs.RequestReviewDialogFragment
import mom.social.socialmom.feature.Friends.InviteeRelationshipActivity
import mom.social.socialmom.feature.profile.DadBlockActivity
import mom.social.socialmom.feature.profile.EditUsernameActivity
import mom.social.socialmom.feature.profile.ProfileActivity
import mom.social.socialmom.feature.terms.TermsActivity

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.functional.bind

import org.jetbrains.anko.intentFor

class MainActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /********************************* PARAM: UPLOAD STATE UPDATES ************************************/
        const val UPLOAD_UPDATE = "UploadActivityUpdate"
        const val FEED_UPDATE = "FeedActivityUpdate"
        const val NOTIFICATION_UPDATE               = "notificationUpdate"
        const val PENDING_FRIENDS_UPDATE            = "pendingFriendsUpdate"
        const val DEEP_LINK = "DeepLink"
    }

    @Inject
    lateinit var chatInterface: ChatInterface

    lateinit var model: MainActivityViewModel

    /****************************************************************************************
     *                               Overrides
     ********************************************************************************************/

    override fun onBackPressed() {
        // to back out of the app, user must be on feed page and tap back
        if (model.currentPage.value != R.id.feed) {
            super.onBackPressed()
        } else {
            finishAffinity()
        }
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(onNotifcationCountUpdate, IntentFilter(FEED_UPDATE))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(onUploaderProgress, IntentFilter(UPLOAD_UPDATE))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(deepLinkHandler, IntentFilter(DEEP_LINK))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotifcationCountUpdate)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onUploaderProgress)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deepLinkHandler)
    }

    /********************************************************************************************
     *                               View Control
     ********************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as SocialMomApplication).appComponent.inject(this)

        analyticsManager.trackCustomEvent("MAIN_APP_STARTED")

        setContentView(R.layout.activity_main)

        //do not setup nav if restoring from instannce
        if(savedInstanceState == null) {
            setupBottomNavigationBar()
        }

        //update user preference on single feed control
        useSingleFeed = userPreference.override_shouldUseSingleFeed

        //setup action bar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<NavigationView>(R.id.sub_nav_view).setNavigationItemSelectedListener(this)
        val headerContainer = findViewById<NavigationView>(R.id.sub_nav_view).getHeaderView(0)

        //dismiss the upload status banner
        findViewById<AppCompatButton>(R.id.upload_progress_button).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.upload_progress).visibility = View.GONE
        }

        headerContainer.setOnClickListener {
            val intent = Intent(this.baseContext, ProfileActivity::class.java)
            intent.putExtra("USER_ID", userPreference.accountId)
            startActivity(intent)
        }

        userPreference.profileConfigured = true

        findViewById<NavigationView>(R.id.sub_nav_view).itemIconTintList = null
        togglePostOverlay(false)

        //set constraint layout
        constraint1.clone(findViewById<ConstraintLayout>(R.id.post_selector_container))
        constraint2.clone(findViewById<ConstraintLayout>(R.id.post_selector_container))

        previousTab = R.id.feed

        model = ViewModelProvider(this, viewModelFactory).get(
            MainActivityViewModel::class.java
        )
        if(userPreference.userSettings.defaultFeedMode == FeedModes.local){
            model.selectedFeed.value = R.id.local
        }else if(userPreference.should_use_smart_Feed){
            model.selectedFeed.value = R.id.smart
        }else{
            model.selectedFeed.value = R.id.global
        }
        //ensure identify
        analyticsManager.identify()
        //attempt to show user name tutorial
        attemptToShowUsernamePrompt()
        attemptDadBlock()
        //connect to chat server
        connectToChat()
        attemptToLaunchDeepLink()
    }

    private fun attemptToLaunchDeepLink(overrideIntent: Intent? = null) {
        val extras = (overrideIntent ?: intent).extras
        if(extras!=null){
            val deepLink = extras.getParcelable<Intent>(Intent.EXTRA_INTENT)
            if(deepLink!=null){
                if(deepLink.component?.className == this::class.java.name){
                    when{
                        deepLink.extras?.getBoolean("POST_MODE", false) == true -> {
                            val timer = Timer("HandlingDeepLinkSwitch", false)
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    this@MainActivity.runOnUiThread {
                                        this@MainActivity.togglePostOverlay(true)
                                    }
                                    timer.cancel()
                                }}, 500)
                        }
                        deepLink.getIntExtra("DEFAULT_TAB", 0) > 0 -> {
                            val tab = deepLink.getIntExtra("DEFAULT_TAB", 0)

                            val timer = Timer("HandlingDeepLinkSwitch", false)
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    this@MainActivity.runOnUiThread {
                                        this@MainActivity.findViewById<BottomNavigationView>(R.id.bottom_nav).let { it.selectedItemId = it.menu.getItem(tab).itemId }
                                    }
                                    timer.cancel()
                                }}, 500)
                        }
                    }
                }else{
                    val target = deepLink.resolveActivity(packageManager)
                    if(target != null && target.packageName == packageName){
                        startActivity(deepLink)
                    }
                }
            }
        }
    }

    private fun connectToChat() {
        val handlerThread = HandlerThread("background")
        handlerThread.start()

        Handler(handlerThread.looper).post {
            chatInterface.connect()
            handlerThread.quitSafely()
        }
    }

    private fun attempToShowRequestReview(generalFeedback: Boolean){
        if(userPreference.shouldPromptReview() or generalFeedback) {
            val dialog = RequestReviewDialogFragment()
            val args = Bundle()
            args.putBoolean("GENERAL_FEEDBACK", generalFeedback)
            dialog.arguments = args
            dialog.show(supportFragmentManager, "requestReviewFragment")
        }
    }

    private fun attemptToShowUsernamePrompt(){
        if(userPreference.hasAutoGeneratedUsername and !userPreference.hasSeenUsernamePrompt) {
            startActivity(intentFor<EditUsernameActivity>())
            userPreference.hasSeenUsernamePrompt = true
        }
    }

    private fun attemptDadBlock() {
        if(userPreference.userProfile.gender == Gender.male) {
            startActivity(intentFor<DadBlockActivity>())

        }
    }

    /********************************************************************************************
     *                               State Management
     ********************************************************************************************/

    private var notificationCountTextView: TextView? = null
    private var currentNavController: LiveData<NavController>? = null
    var toggle: Boolean = false
    private var useSingleFeed: Boolean = false

    private var totalUnreadChatMessageCount: Int = 0

    /** control for main fab button click **/
    private var previousTab: Int = 0
    private val constraint1 = ConstraintSet()
    private val constraint2 = ConstraintSet()

    /********************************************************************************************
     *                               Interface
     ********************************************************************************************/

    private fun updateToolbar(){
        if(useSingleFeed != userPreference.override_shouldUseSingleFeed){
            //update user preference on single feed control
            useSingleFeed = userPreference.override_shouldUseSingleFeed
            //verify page is feed and update filter control
            if (model.currentPage.value == R.id.feed) {
                findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.isVisible = useSingleFeed
            }
        }
    }

    private fun updateDrawerHeader() {
        //sizing for side nav
        val nav = findViewById<NavigationView>(R.id.nav_view)
        nav.layoutParams.width = (Screen.width*.95).toInt()
        nav.requestLayout()

        val headerContainer = findViewById<NavigationView>(R.id.sub_nav_view).getHeaderView(0)

        //load the image
        val profileImage = headerContainer.findViewById<ImageView>(R.id.drawer_header_image)
        profileImage.setNetworkCircleImageOrDefault(
            userPreference.userProfile.profilePictureURL,
            R.drawable.content_profile_default
        )

        //mark verified and super mom
        val verifiedImage = headerContainer.findViewById<ImageView>(R.id.drawer_header_badge_image)
        val badges = userPreference.userProfile.userBadges ?: ArrayList<Badge>()
        if(badges.contains(Badge.verified) || badges.contains(Badge.supermom)){
            verifiedImage.visibility = View.VISIBLE
            verifiedImage.setImageResource(if(badges.contains(Badge.supermom)) R.drawable.ic_super_mom_badge_vector else R.drawable.ic_verified_vector)
        }else{
            verifiedImage.visibility = View.GONE
        }

        //set name
        val usernameTextView = headerContainer.findViewById<TextView>(R.id.drawer_header_name)
        usernameTextView.text = userPreference.userProfile.firstName

        //set location
        val locationTextView = headerContainer.findViewById<TextView>(R.id.drawer_header_location)
        locationTextView.text = userPreference.userProfile.location?.displayName

        //set region
        val regionTextView = headerContainer.findViewById<TextView>(R.id.drawer_header_region)
        regionTextView.text = userPreference.userProfile.regionName

        //set version text
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            findViewById<TextView>(R.id.drawer_footer_text).text = "v$version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        this.menuInflater.inflate(R.menu.top_bar_menu, menu)

        //notification item actions
        val notificationItem = menu.findItem(R.id.notificationCenterActivity)
        val notificationItemView = notificationItem.actionView
        this.notificationCountTextView = notificationItemView?.findViewById<TextView>(R.id.badge_count) as TextView
        this.updateNotificationCount()

        menu.findItem(R.id.filter_feed).isVisible = this.useSingleFeed

        notificationItemView?.setOnClickListener {
            analyticsManager.trackCustomEvent("NOTIFICATION_CENTER_TAPPED")
            this.onOptionsItemSelected(notificationItem)
        }


        // forward search queries to the view model
        val searchView = menu.findItem(R.id.action_search).actionView as? SearchView
        Log.v("MAIN_SEARCH", "setOnQueryTextListener")
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                Log.v("MAIN_SEARCH", "onQueryTextChange")
                if (newText.isNullOrEmpty() || newText == "") model.search(null)
                if(newText.length >=2) model.search(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                model.search(query)
                return false
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        if(item.itemId == R.id.filter_feed) {

            var filterMenuInt = if(userPreference.userSettings.defaultFeedMode == FeedModes.local) R.menu.popup_feed_filter_local else R.menu.popup_feed_filter

            analyticsManager.trackCustomEvent("FEED_FILTER_TAPPED")
            val view = findViewById<View>(R.id.filter_feed)

            val popup = PopupMenu(this, view)
            popup.menuInflater.inflate(filterMenuInt, popup.menu)

            //with smart feed, only supermoms and admins see the global feed
            val isSupermom = userPreference.userProfile.isSupermomOrAdmin
            if(userPreference.should_use_smart_Feed) {
                popup.menu.findItem(R.id.global).isVisible = isSupermom
                popup.menu.findItem(R.id.smart).isVisible = true
                popup.menu.findItem(R.id.global).title = getString(R.string.feedActivityGlobalFeedTitle)
            }else {
                popup.menu.findItem(R.id.smart).isVisible = false
                popup.menu.findItem(R.id.global).isVisible = true
                popup.menu.findItem(R.id.global).title = getString(R.string.feedActivitySmartTitle)
            }

            model.selectedFeed.value?.let {
                popup.menu.findItem(it).isChecked = true
            }
            popup.setOnMenuItemClickListener { item ->
                model.selectedFeed.value = item.itemId
                popup.dismiss()
                true
            }
            popup.show()
            return true
        }

        analyticsManager.trackCustomEvent("NAVIGATION_MENU_TAPPED", hashMapOf("MENU" to item.title.toString()))

        return currentNavController?.value?.let { item.onNavDestinationSelected(it) || super.onOptionsItemSelected(item) }
            ?: super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        updateDrawerHeader()
        configureSupermomToolsMenu()
        updateNotificationCount()
        refreshFooter()
        this.resetOverlay()
        this.model.setPage(this.previousTab)
        this.checkDeepLink()
        updateToolbar()
        attempToShowRequestReview(false)
    }

    private fun checkDeepLink() {
        if (this.getSavedInvitationDeepLink(this) != null) {
            val intent = Intent(this, InviteeRelationshipActivity::class.java)
            startActivity(intent)
        }else{
            registerChatObservers()
            showBasicTutorialIfNeeded()
        }
    }

    private fun registerChatObservers() {
        val chatService = chatInterface.chatService ?: return
        chatService.connectionStatus
            .filter { it == ChatConnectionState.connected }
            .subscribeBy(onError = { it.printStackTrace() }) {
                refreshChatNotificationBadge()
            }.disposeBy(onPause)

        chatService.inboundNotifications
            .filter { it is MessageCreatedNotification || it is MessageDeletedNotification }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { it.printStackTrace() }) {
                when (it) {
                    is MessageCreatedNotification -> {
                        totalUnreadChatMessageCount += 1
                        refreshFooter()
                    }
                    is MessageDeletedNotification -> {
                        totalUnreadChatMessageCount -= 1
                        if (totalUnreadChatMessageCount < 0) {
                            totalUnreadChatMessageCount = 0
                        }
                        refreshFooter()
                    }
                    else -> return@subscribeBy
                }

            }.disposeBy(onPause)
    }

    private fun refreshChatNotificationBadge() {
        val chatService = chatInterface.chatService ?: return
        chatService
            .invoke(UserOperations.getUnreadMessageCount())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { it.printStackTrace() }) {
                totalUnreadChatMessageCount = it.unreadMessageCount
                refreshFooter()
            }.disposeBy(onPause)
    }

    private fun getSavedInvitationDeepLink(context: Context, preceedingKey: String = ""): InvitationDeepLink? {
        return InvitationDeepLink.fromString(
            context.getSharedPreferences(
                "DeepLinking",
                Context.MODE_PRIVATE
            )
                .getString(
                    preceedingKey + "InvitationDeepLink",
                    ""
                ) ?: ""
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        //load navigation after restore in instance
        this.setupBottomNavigationBar()
    }

    /** set supermom tools featured convention **/
    private fun configureSupermomToolsMenu(){
        val notificationItem = findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.supermomTools)
        val notificationItemView = notificationItem.actionView
        notificationItemView?.visibility = if(userPreference.pendingVerificationCount > 0) View.VISIBLE else View.GONE
        val textView = notificationItem.actionView?.findViewById<TextView>(R.id.badge_count)
        textView?.text = userPreference.pendingVerificationCount.toString()
        findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.supermomTools).isVisible = userPreference.userProfile.isSupermomOrAdmin
        findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.videoActivity).isVisible = true
        findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide).isVisible = true

        //buying guide
        val organization = conventionRepository.featuredOrganization
        if(organization != null){
            //update title
            findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide).isVisible = true
            findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide).title = organization.title
            Glide.with(this)
                .asBitmap()
                .load(organization.logoUrl ?: organization.imageUrl)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        this@MainActivity.findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide).icon = BitmapDrawable(this@MainActivity.resources, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })
        }else{
            findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.buying_guide).isVisible = false
        }

        //conventions
        if(conventionRepository.currentShow == null){
            findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.convention).isVisible = false
        }else{
            (0..2).forEach {
                val conventionShow = conventionRepository.currentShow?.getOrNull(it)
                val view = when (it) {
                    0 -> findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.convention)
                    1 -> findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.convention1)
                    else -> findViewById<NavigationView>(R.id.sub_nav_view).menu.findItem(R.id.convention2)
                }
                view.isVisible = conventionShow != null
                view.title = conventionShow?.title

                Glide.with(this)
                    .asBitmap()
                    .load(conventionShow?.logoUrl)
                    .into(object : CustomTarget<Bitmap>(){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            view.icon = BitmapDrawable(this@MainActivity.resources, resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    private fun setupBottomNavigationBar() {
        //update create post container callback
        findViewById<FrameLayout>(R.id.create_post_button).setOnClickListener {
            if(shouldBlockForVerification()) return@setOnClickListener
            analyticsManager.trackCustomEvent("POST_MENU_POST_TAPPED")
            val intent = Intent(this, CreateContentActivity::class.java)
            intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.GENERAL)
            startActivity(intent)
        }
        //update create Event container callback
        findViewById<FrameLayout>(R.id.create_event_button).setOnClickListener {
            if(shouldBlockForVerification()) return@setOnClickListener
            analyticsManager.trackCustomEvent("POST_MENU_EVENT_TAPPED")
            val intent = Intent(this, CreateContentActivity::class.java)
            intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.EVENT)
            startActivity(intent)
        }

        //update create Offer container callback
        findViewById<FrameLayout>(R.id.create_offer_button).setOnClickListener {
            if(shouldBlockForVerification()) return@setOnClickListener
            analyticsManager.trackCustomEvent("POST_MENU_OFFER_TAPPED")

            val intent = Intent(this, CreateContentActivity::class.java)
            intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.OFFER)
            startActivity(intent)
        }

        //update create Article container callback
        findViewById<FrameLayout>(R.id.create_link_button).setOnClickListener {
            if(shouldBlockForVerification()) return@setOnClickListener
            analyticsManager.trackCustomEvent("POST_MENU_ARTICLE_TAPPED")
            val intent = Intent(this, CreateContentActivity::class.java)
            intent.putExtra("CONTENT_TYPE", Constants.CreateContentType.PUBLICATION)
            startActivity(intent)
        }

        //setup nav for bottom page
        val navGraphIds = listOf(
            R.navigation.feed,
            R.navigation.events,
            R.navigation.friends,
            R.navigation.chats
        )

        val controller = findViewById<BottomNavigationView>(R.id.bottom_nav).setupBottomWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent) {
            //hide suggestions and search
            findViewById<Toolbar>(R.id.toolbar).collapseActionView()
            model.setPage(it.itemId)

            if(it.itemId == R.id.post){
                analyticsManager.trackCustomEvent("POST_MENU_TAPPED")
                this.togglePostOverlay(true)
                return@setupBottomWithNavController true
            }

            previousTab = it.itemId
            when(it.itemId){
                R.id.feed ->{
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)?.isVisible = false
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.notificationCenterActivity)?.isVisible = true
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.isVisible = useSingleFeed
                }
                R.id.friends ->{
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)?.isVisible = true
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.notificationCenterActivity)?.isVisible = false
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.isVisible = false
                }
                else -> {
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)?.isVisible = false
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.notificationCenterActivity)?.isVisible = true
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filter_feed)?.isVisible = false
                }
            }

            togglePostOverlay(false)
            false
        }

        findViewById<View>(R.id.background_color).setOnClickListener {
            this.resetOverlay()
        }

        // Whenever the selected controller changes, setup the action bar.
        controller.observe(this, Observer { navController ->
            val graph = navController.graph
            val appBarConfiguration = AppBarConfiguration.Builder(graph)
                .setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout))
                .setFallbackOnNavigateUpListener(object : AppBarConfiguration.OnNavigateUpListener {
                    override fun onNavigateUp(): Boolean {
                        return false
                    }
                })
                .build()
            findViewById<Toolbar>(R.id.toolbar).setupWithNavController(navController, appBarConfiguration)
        })
        this.currentNavController = controller
    }

    private fun resetOverlay() {
        togglePostOverlay(false)
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = previousTab
        findViewById<BottomNavigationView>(R.id.bottom_nav).menu.findItem(previousTab)?.isChecked = true
    }

    private fun setSupermomPostConstraint() {
        //set scaling factor
        val dimen = resources.displayMetrics.density * 120

        //set visibility of link button
        findViewById<FrameLayout>(R.id.create_link_button).visibility = View.VISIBLE

        //update top icon offset
        constraint2.setAlpha(R.id.create_link_label, 1.0F)
        constraint2.constrainCircle(R.id.create_post_button, R.id.post_center, dimen.toInt(), 300F)
        constraint2.constrainCircle(R.id.create_event_button, R.id.post_center, dimen.toInt(), 340F)
        constraint2.constrainCircle(R.id.create_offer_button, R.id.post_center, dimen.toInt(), 20F)
        constraint2.constrainCircle(R.id.create_link_button, R.id.post_center, dimen.toInt(), 60F)
    }

    private fun setPostConstraint() {
        //set visibility of link button
        findViewById<FrameLayout>(R.id.create_link_button).visibility = View.GONE

        //set scaling factor
        val dimen = resources.displayMetrics.density * 90
        //update top icon offset
        constraint2.constrainCircle(R.id.create_post_button, R.id.post_center, dimen.toInt(), 300F)
        constraint2.constrainCircle(R.id.create_offer_button, R.id.post_center, dimen.toInt(), 60F)
        constraint2.constrainCircle(R.id.create_event_button, R.id.post_center, dimen.toInt(), 0F)
    }

    /** toggle on/off for post button overlay  **/
    fun togglePostOverlay(enable: Boolean){

        if(enable && findViewById<ConstraintLayout>(R.id.upload_progress).visibility == View.VISIBLE){
            Toast.makeText(this, "Please wait for current upload to complete", Toast.LENGTH_SHORT).show()
            return
        }

        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.post_selector_container))

        //set scaling factor
        val dimen = resources.displayMetrics.density * 60
        findViewById<View>(R.id.background_color).isClickable = enable

        //update top icon offset
        constraint2.setAlpha(R.id.background_color, 1.0F)
        constraint2.setAlpha(R.id.post_fab, 1.0F)
        constraint2.setAlpha(R.id.create_post_label, 1.0F)
        constraint2.constrainWidth(R.id.create_post_button, dimen.toInt())
        constraint2.constrainHeight(R.id.create_post_button, dimen.toInt())

        //update top icon offset
        constraint2.setAlpha(R.id.create_offer_label, 1.0F)
        constraint2.constrainWidth(R.id.create_offer_button, dimen.toInt())
        constraint2.constrainHeight(R.id.create_offer_button, dimen.toInt())

        //update top icon offset
        constraint2.setAlpha(R.id.create_event_label, 1.0F)
        constraint2.constrainWidth(R.id.create_event_button, dimen.toInt())
        constraint2.constrainHeight(R.id.create_event_button, dimen.toInt())

        //update top icon offset
        constraint2.constrainWidth(R.id.create_link_button, dimen.toInt())
        constraint2.constrainHeight(R.id.create_link_button, dimen.toInt())

        if(userPreference.userProfile.isSupermomOrAdmin) setSupermomPostConstraint() else setPostConstraint()

        val toApply = if (!enable) constraint1 else constraint2
        toApply.applyTo(findViewById<ConstraintLayout>(R.id.post_selector_container))
    }

    override fun onSupportNavigateUp(): Boolean {
        return currentNavController?.value?.navigateUp() ?: false
    }

    /** handle nav drawer menu **/
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        //close drawers
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()

        // Handle navigation view item clicks here.
        when (menuItem.itemId) {
            R.id.contactActivity -> {
                attempToShowRequestReview(true)
            }

            R.id.menu_action_invite -> {
                shareNativeApp()
            }

            R.id.menu_action_privacy -> {
                SocialMomBrowser.launchBrowser(
                    this,
                    "https://app.example/en/privacy"
                )
            }
            R.id.menu_action_terms-> {
                launchToS()
            }

            R.id.menu_action_reset_tutorial -> {
                PreferencesManager(this).resetAll()
                PermanentStore.Tutorial.enableTutorial(this)
            }

         else -> {
                if (menuItem.itemId == R.id.videoActivity) {
                    analyticsManager.trackCustomEvent("OPEN_VIDEO_FEED")
                }
                when (menuItem.itemId) {
                    R.id.convention -> {
                        //launch splash
                        conventionRepository.currentShow?.getOrNull(0)?.showId?.let {
                            analyticsManager.trackCustomEvent("CONVENTION_TAPPED")
                            val intent = intentFor<ConventionSplashActivity>()
                            intent.putExtra("CONVENTION_SHOW_ID", it)
                            startActivity(intent)
                        }
                    }
                    R.id.convention1 ->{
                        conventionRepository.currentShow?.getOrNull(1)?.showId?.let {
                            analyticsManager.trackCustomEvent("CONVENTION_TAPPED")
                            val intent = intentFor<ConventionSplashActivity>()
                            intent.putExtra("CONVENTION_SHOW_ID", it)
                            startActivity(intent)
                        }
                    }
                    R.id.convention2 ->{
                        conventionRepository.currentShow?.getOrNull(2)?.showId?.let {
                            analyticsManager.trackCustomEvent("CONVENTION_TAPPED")
                            val intent = intentFor<ConventionSplashActivity>()
                            intent.putExtra("CONVENTION_SHOW_ID", it)
                            startActivity(intent)
                        }
                    }
                    // The buying guide is the featured organization's page.
                    R.id.buying_guide -> currentNavController?.value?.navigate(menuItem.itemId,
                        bundleOf("CONVENTION_ORGNANIZATION_ID" to conventionRepository.featuredOrganization?.organizationId))
                    else -> {
                        currentNavController?.value?.navigate(menuItem.itemId)
                    }
                }
            }
        }
        return true
    }

    /** share native app **/
    private fun shareNativeApp() {
        relationshipRepository.inviteUsers(userPreference.accountId ?: "", InvitationChannel.share, null).success {
            //launch chooser for OS
            startActivity(Intent.createChooser(ViewUtil.buildShareIntent(it.first(), this), getString(R.string.shareAppTitle)))
        }.fail {
            handleError(it)
        }
    }

    /** launch our ToS activity in drawer menu **/
    private fun launchToS() {
        val intent = intentFor<TermsActivity>()
        intent.putExtra(Constants.INTENT_PARAM.ALLOW_BACK.value, true)
        startActivity(intent)
    }

    /** update notification count dot **/
    @Synchronized
    private fun updateNotificationCount() {
        refreshChatNotificationBadge()
        val notification = userPreference.notificationCount
        val visibility: Int
        if (notification > 0) {
            visibility = View.VISIBLE
            val displayCount = if (notification >= 99) "99+" else notification.toString()
            notificationCountTextView?.text = displayCount
        } else {
            visibility = View.GONE
        }
        notificationCountTextView?.visibility = visibility
    }

    /** make sure background thread does not affect this **/
    @Synchronized
    private fun refreshFooter(){
        if (userPreference.pendingFriends > 0) {
            findViewById<BottomNavigationView>(R.id.bottom_nav).getOrCreateBadge(R.id.friends)
        } else {
            findViewById<BottomNavigationView>(R.id.bottom_nav).removeBadge(R.id.friends)
        }

        if(totalUnreadChatMessageCount > 0){
            findViewById<BottomNavigationView>(R.id.bottom_nav).getOrCreateBadge(R.id.chats)
        }else{
            findViewById<BottomNavigationView>(R.id.bottom_nav).removeBadge(R.id.chats)
        }
    }

    /****************************************** GLOBAL HANDLING *****************************************/

    //handle notification count and pending friend updates
    private val onNotifcationCountUpdate =   object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when {
                intent?.getStringExtra(FEED_UPDATE) == NOTIFICATION_UPDATE -> this@MainActivity.updateNotificationCount()
                intent?.getStringExtra(FEED_UPDATE) == PENDING_FRIENDS_UPDATE -> this@MainActivity.refreshFooter()
            }
        }
    }

    private val deepLinkHandler = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            this@MainActivity.attemptToLaunchDeepLink(intent)
        }
    }

    private val onUploaderProgress =   object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val progress = intent?.getFloatExtra("PROGRESS", -1F)
            when(Constants.UploadState.valueOf(intent?.getStringExtra("UPLOAD_STATE") ?: Constants.UploadState.Uploading.name)){
                Constants.UploadState.Uploading ->        {
                    this@MainActivity.runOnUiThread {
                        if(progress != null) {
                            val status = DecimalFormat("##.##%").format(progress)
                            findViewById<ProgressBar>(R.id.upload_progress_bar).progress = (progress * 100).toInt()
                            findViewById<TextView>(R.id.upload_progress_title).text = getString(R.string.in_progress_message, status)
                            findViewById<ProgressBar>(R.id.upload_progress_bar).visibility = View.VISIBLE
                            findViewById<AppCompatButton>(R.id.upload_progress_button).visibility = View.INVISIBLE
                            findViewById<ConstraintLayout>(R.id.upload_progress).visibility = View.VISIBLE
                        }
                    }
                }
                Constants.UploadState.Success ->      {
                    this@MainActivity.runOnUiThread {
                        findViewById<ProgressBar>(R.id.upload_progress_bar).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.upload_progress_title).text = getString(R.string.upload_complete_message)
                        findViewById<AppCompatButton>(R.id.upload_progress_button).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.upload_progress).visibility = View.VISIBLE
                    }
                }
                Constants.UploadState.Failure -> {
                    this@MainActivity.runOnUiThread {
                        findViewById<ProgressBar>(R.id.upload_progress_bar).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.upload_progress_title).text = getString(R.string.upload_failed_message)
                        findViewById<AppCompatButton>(R.id.upload_progress_button).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.upload_progress).visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
        }
    }

    /****************************************** BASIC TUTORIAL *****************************************/

    fun showBasicTutorialIfNeeded() {
        fun show() : Promise<Boolean, Exception>{

            val deferred = deferred<Boolean, Exception>()
            val prefsManager = PreferencesManager(this)
            val isTutorialAlreadyShown = prefsManager.isDisplayed("WelcomeDialog")
            if(!isTutorialAlreadyShown){
                Handler(Looper.getMainLooper()).post {
                    //show dialog
                    val view = layoutInflater.inflate(R.layout.welcome_dialog, null)
                    val builder = Dialog(this, R.style.customDialogStyle)
                    view.findViewById<Button>(R.id.yesButton)?.setOnClickListener {
                        builder.dismiss()
                        deferred.resolve(true)
                    }
                    view.findViewById<Button>(R.id.noButton)?.setOnClickListener {
                        PermanentStore.Tutorial.disableTutorial(this)
                        builder.dismiss()
                        deferred.resolve(false)
                    }
                    prefsManager.setDisplayed("WelcomeDialog")
                    with(builder) {
                        setContentView(view)
                        this.show()
                    }
                }
            }else{
                deferred.resolve(false)
            }
            return deferred.promise
        }

        Promise.of(true) bind { show() }
    }
}
