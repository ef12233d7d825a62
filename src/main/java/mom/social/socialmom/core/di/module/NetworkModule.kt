/*
 * Builds the shared HTTP stack: one OkHttpClient with logging, an auth header interceptor, an
 * authenticator and a network interceptor; one Moshi with the app's custom adapters; and a
 * Retrofit.Builder wired to that Moshi. The Retrofit builder is given no base URL and no client,
 * so callers add those before building a service. The interceptor instances are injected from
 * elsewhere in the graph.
 */
package mom.social.socialmom.core.di.module

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.core.Networking.interceptor.AuthHeaderInterceptor
import mom.social.socialmom.core.Networking.interceptor.NetworkInterceptor
import mom.social.socialmom.core.Networking.interceptor.SocialMomAuthenticator
import mom.social.socialmom.core.platform.adapter.ActivityContentTypeAdapter
import mom.social.socialmom.core.platform.adapter.AttachmentTypeAdapter
import mom.social.socialmom.core.platform.adapter.BadgeAdapter
import mom.social.socialmom.core.platform.adapter.ContentCreationModeAdapter
import mom.social.socialmom.core.platform.adapter.ContentTypeAdapter
import mom.social.socialmom.core.platform.adapter.DateTimeAdapter
import mom.social.socialmom.core.platform.adapter.DiagnosticsEventTypeAdapter
import mom.social.socialmom.core.platform.adapter.GenderAdapter
import mom.social.socialmom.core.platform.adapter.InvitationChannelAdapter
import mom.social.socialmom.core.platform.adapter.NotificationActivityTypeAdapter
import mom.social.socialmom.core.platform.adapter.RelationshipDirectionAdapter
import mom.social.socialmom.core.platform.adapter.SkipNotFoundEnumInEnumListAdapter
import mom.social.socialmom.core.platform.adapter.VisibilityAdapter

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(logInterceptor: HttpLoggingInterceptor, authHeaderInterceptor: AuthHeaderInterceptor, socialMomAuthenticator: SocialMomAuthenticator, networkInterceptor: NetworkInterceptor) : OkHttpClient {
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before the auth interceptor does. OkHttp consults the authenticator
        // when a response comes back 401. The network interceptor runs once per actual network
        // exchange, including redirects. Both the connect and read timeouts are 10 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(logInterceptor)
            .addInterceptor(authHeaderInterceptor)
            .authenticator(socialMomAuthenticator)
            .addNetworkInterceptor(networkInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor() : HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // Level NONE passes every request and response through without logging anything, in all
        // builds.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return logging
    }

    @Provides
    @Singleton
    fun providesMoshi() : Moshi {
        // Moshi tries the added adapters in order and uses the first one that matches, before its
        // built-in adapters. The List<Badge> entry makes SkipNotFoundEnumInEnumListAdapter the
        // adapter for lists of badges, in place of the default collection adapter.
        return Moshi.Builder()
            .add(DateTimeAdapter())
            .add(BadgeAdapter())
            .add(
                Types.newParameterizedType(List::class.java, Badge::class.java),
                SkipNotFoundEnumInEnumListAdapter(Badge::class.java)
            )
            .add(GenderAdapter())
            .add(RelationshipDirectionAdapter())
            .add(ContentTypeAdapter())
            .add(ActivityContentTypeAdapter())
            .add(VisibilityAdapter())
            .add(AttachmentTypeAdapter())
            .add(ContentCreationModeAdapter())
            .add(InvitationChannelAdapter())
            .add(NotificationActivityTypeAdapter())
            .add(DiagnosticsEventTypeAdapter())
            .build()
    }

    /**
     * This returns a builder, not a Retrofit, and the builder is a singleton. A baseUrl or client
     * that one caller sets on this shared, mutable builder remains set for the next caller.
     */
    @Provides
    @Singleton
    fun providesRetrofitBuilder(moshi : Moshi): Retrofit.Builder = Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
}
