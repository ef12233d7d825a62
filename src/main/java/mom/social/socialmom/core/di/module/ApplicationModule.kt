/*
 * Supplies app-level objects derived from the Application: a Context alias, the Mixpanel and
 * Firebase Analytics clients, and an AnalyticsManager built from those two clients together with
 * the user preferences.
 */
package mom.social.socialmom.core.di.module

import android.app.Application
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

import dagger.Module
import dagger.Provides
import dagger.Reusable

import javax.inject.Singleton

import mom.social.socialmom.R
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.AnalyticsManager

@Module
class ApplicationModule {

    /**
     * Exposes the Application as Context, so anything asking for a Context receives the
     * application object rather than an activity.
     */
    @Provides
    @Singleton
    fun providesApplication(application: Application) : Context = application

    @Reusable
    @Provides
    fun providesAnalyticsManager(context: Application, mixpanelAPI: MixpanelAPI, firebaseAnalytics: FirebaseAnalytics, userPreferences: UserPreferences) : AnalyticsManager = AnalyticsManager(context, mixpanelAPI, firebaseAnalytics, userPreferences)

    /**
     * The Mixpanel project token is read from a string resource, so this provider needs resources
     * to be available from the Application.
     */
    @Reusable
    @Provides
    fun provideMixpanel(context: Application) : MixpanelAPI = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_api_key))

    @Reusable
    @Provides
    fun provideFirebaseAnalytics(context: Application) : FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
}
