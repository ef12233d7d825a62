/*
 * Applied to a Remote Config settings builder, lets cached config be refetched once ten seconds
 * have passed.
 */
package mom.social.socialmom.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object UserPreferencesConfigSettings : (FirebaseRemoteConfigSettings.Builder) -> Unit {
  override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
    builder.setMinimumFetchIntervalInSeconds(10)
  }

}
