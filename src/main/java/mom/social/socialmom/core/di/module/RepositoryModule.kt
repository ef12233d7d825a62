/*
 * Maps each repository or service interface to the concrete class Dagger creates for it. Consumers
 * can therefore depend on AccountRepository, ChatInterface and the other interfaces, while the
 * graph supplies the matching Api or Impl class. @Binds generates no factory code, so each
 * concrete type must itself be constructible by Dagger. The scope annotation on that concrete
 * class, not this module, decides whether its instance is shared.
 */
package mom.social.socialmom.core.di.module

import dagger.Binds
import dagger.Module

import mom.social.socialmom.Service.Chat.ChatInterface
import mom.social.socialmom.Service.Chat.ChatSystem
import mom.social.socialmom.core.Networking.Managers.AccountApi
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.ConventionApi
import mom.social.socialmom.core.Networking.Managers.ConventionRepository
import mom.social.socialmom.core.Networking.Managers.FeedApi
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.RelationshipApi
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.Networking.Managers.UtilitiesApi
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.UserPreferencesImpl
import mom.social.socialmom.feature.supermom.data.SuperMomRepository
import mom.social.socialmom.feature.supermom.data.SuperMomRepositoryImpl

@Module
interface RepositoryModule {

    /**
     * A request for AccountRepository yields an AccountApi. A second binding for AccountRepository
     * anywhere in the component would be reported by Dagger as a duplicate.
     */
    @Binds
    fun bindAccountRepository (accountApi: AccountApi) : AccountRepository

    @Binds
    fun bindChatSystem(chatSystem: ChatSystem) : ChatInterface

    @Binds
    fun bindConventionRepository(conventionApi: ConventionApi) : ConventionRepository

    @Binds
    fun bindFeedRepository(feedApi: FeedApi) : FeedRepository

    @Binds
    fun bindRelationshipRepository(relationshipApi: RelationshipApi) : RelationshipRepository

    @Binds
    fun bindSuperMomRepository(supermomRepository: SuperMomRepositoryImpl) : SuperMomRepository

    /**
     * This is the UserPreferences that ApplicationModule's providesAnalyticsManager receives.
     */
    @Binds
    fun bindUserPreferences(userPreferences: UserPreferencesImpl) : UserPreferences

    /**
     * A request for UtilityRepository yields a UtilitiesApi; the method name does not affect the
     * binding, only the parameter and return types do.
     */
    @Binds
    fun bindUtilitiesManager(utilitiesApi: UtilitiesApi) : UtilityRepository
}
