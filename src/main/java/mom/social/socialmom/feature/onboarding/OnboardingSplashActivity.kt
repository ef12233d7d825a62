/*
 * Shows the onboarding splash: a swiping pager that cycles endlessly through three pages, a dot
 * indicator kept in step with it, and a call-to-action button that opens OnboardingActivity and
 * closes this screen. CustomPagerAdapter reports Integer.MAX_VALUE items and maps every position
 * onto an OnboardingPageEnum entry by remainder. onCreate starts the pager in the middle, and the
 * page callback converts the current item back to a dot index. In admin mode a long press on the
 * button opens an environment picker that rewrites the stored API URLs and restarts the app.
 */
package mom.social.socialmom.feature.onboarding

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import me.relex.circleindicator.CircleIndicator3

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.SplashActivity

class OnboardingSplashActivity : BaseActivity() {
    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.ONBOARDING

    /**
     * Reads currentItem from the pager rather than the given position, reduces it with
     * interpretPage and animates that dot; if the adapter is not a CustomPagerAdapter nothing
     * happens.
     */
    var callback: ViewPager2.OnPageChangeCallback = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val adapter = findViewById<ViewPager2>(R.id.view_pager).adapter
            val pagerAdapter = adapter as? CustomPagerAdapter ?: return
            findViewById<CircleIndicator3>(R.id.indicator).animatePageSelected(pagerAdapter.interpretPage(findViewById<ViewPager2>(R.id.view_pager).currentItem))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_splash)

        val adapter = CustomPagerAdapter()
        with(findViewById<ViewPager2>(R.id.view_pager)) {
            setAdapter(adapter)
            // Jumps without animation to Integer.MAX_VALUE / 2 = 1073741823, which leaves about a
            // billion pages in each direction; 1073741823 % 3 is 0, so the first visible page is
            // FIRST.
            setCurrentItem(adapter.getCenterPage(), false)
            setPageTransformer({ page, pos ->
                setParallaxTransformation(page, pos)
            })
        }

        with(findViewById<CircleIndicator3>(R.id.indicator)) {
            val pagesSize = OnboardingPageEnum.values().size
            // Creates one dot per enum entry, with dot 0 selected to match the starting page set
            // above.
            createIndicators(pagesSize, 0)
        }

        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(callback)

        // Finishing after starting the next step means back navigation does not return to this
        // splash.
        findViewById<FrameLayout>(R.id.cta_button).setOnClickListener {
            analyticsManager.trackCustomEvent("ONB_SPLASH_CTA_TAPPED")
            startActivity(Intent(this, OnboardingActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }

        // The long-press hook is attached only if admin mode is on when the activity is created;
        // returning true consumes the long press so the click action does not also run.
        if (userPreference.adminMode) {
            findViewById<FrameLayout>(R.id.cta_button).setOnLongClickListener {
                launchEnvDialog()
                return@setOnLongClickListener true
            }
        }
    }

    private fun restart() {
        showMessage("Enviroment Changed", "In order to apply the change, the app must restard", "Restart Now", null, { _, _ ->
            val intent = Intent(applicationContext, SplashActivity::class.java)
            // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before this one is
            // created.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 123, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            val am = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
            // Relaunch shortly after the process is killed
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
            // Ends the process right after scheduling, so the alarm must be set first; the fresh
            // start then reads the new URLs.
            System.exit(0)
        })
    }

    private fun launchEnvDialog() {
        // Any stored REST URL other than the production one counts as development. Picking the
        // option that is already active does nothing, and only that option's label carries the
        // prefix. Picking the other option writes both the chat and REST URLs before restarting.
        val isProd = userPreference.restApiUrl == getString(R.string.social_mom_prod_api_url)
        showMultiMessage(null, "Select Environment", (if (isProd) "" else "\u2705 ") + "Development", (if (isProd) "\u2705 " else "")+ "Production", "Cancel",
            { _, _ ->
                if (isProd) {
                    userPreference.chatApiUrl = getString(R.string.social_mom_dev_chat_url)
                    userPreference.restApiUrl = getString(R.string.social_mom_dev_api_url)
                    restart()
                }
            },
            { _, _ ->
                if (!isProd) {
                    userPreference.chatApiUrl = getString(R.string.social_mom_prod_chat_url)
                    userPreference.restApiUrl = getString(R.string.social_mom_prod_api_url)
                    restart()
                }
            })
    }

    /**
     * Pages more than one position away stay at full opacity. For positions in [-1, 1] only the
     * text container is shifted, by 1.1 page widths per unit of position. Example: a 1000 px wide
     * page at position 0.5 gives translationX 550.
     */
    private fun setParallaxTransformation(
        page: View,
        position: Float) {
            val textContainer = page.findViewById<LinearLayout>(R.id.text_container)

            when {
                position < -1 -> page.alpha = 1F
                position <= 1 -> textContainer.translationX = position * (page.width * 1.1f)
                else -> page.alpha = 1F
            }
    }

    /**
     * Inflates onboarding_splash_page; bind fills the title, message and background image from the
     * enum's resource ids.
     */
    class OnboardingPageViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.onboarding_splash_page)) {

        fun bind(page: OnboardingPageEnum) {
            itemView.findViewById<TextView>(R.id.title).text = itemView.context.getString(page.titleResId)
            itemView.findViewById<TextView>(R.id.message).text = itemView.context.getString(page.messageResId)
            itemView.findViewById<AppCompatImageView>(R.id.background_image).setImageDrawable(itemView.context.getDrawable(page.imageResId))
        }
    }

    /**
     * Entry order defines both the page cycle and the indicator dots, and the entry count is the
     * modulus used by interpretPage.
     */
    enum class OnboardingPageEnum(
        @StringRes val titleResId: Int,
        @StringRes val messageResId: Int,
        @DrawableRes val imageResId: Int) {
        FIRST(R.string.onboardingFragment1Title, R.string.onboardingFragment1Message, R.drawable.onboarding1),
        SECOND(R.string.onboardingFragment2Title, R.string.onboardingFragment2Message, R.drawable.onboarding2),
        THIRD(R.string.onboardingFragment3Title, R.string.onboardingFragment3Message, R.drawable.onboarding3)
    }


    class CustomPagerAdapter: RecyclerView.Adapter<OnboardingPageViewHolder>(){

        // Starts far from both ends so the pager can scroll either way
        fun getCenterPage(position: Int = 0): Int = position + Integer.MAX_VALUE / 2

        /**
         * Maps an adapter position onto an enum index. Example: 1073741825 % 3 = 2 gives THIRD.
         * Because positions are not negative, the result is always 0 to size - 1.
         */
        fun interpretPage(position: Int): Int = (position % OnboardingPageEnum.values().size)

        override fun getItemCount(): Int {
            return Integer.MAX_VALUE
        }

        override fun onBindViewHolder(holder: OnboardingPageViewHolder, position: Int) {
            holder.bind(OnboardingPageEnum.values()[interpretPage(position)])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingPageViewHolder {
            return OnboardingPageViewHolder(parent)
        }

    }
}
