/*
 * Carries the single boolean navigation argument of FriendsContainerFragment to and from a Bundle
 * under the key "filter_enabled"; the two directions round-trip, so
 * FriendsContainerFragmentArgs(true).toBundle() passed to fromBundle yields an equal object.
 */
package mom.social.socialmom.feature.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class FriendsContainerFragmentArgs(
  val filterEnabled: Boolean

) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("filter_enabled", this.filterEnabled)
    return result
  }

  @SuppressWarnings("unchecked")
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FriendsContainerFragmentArgs {
      bundle.setClassLoader(FriendsContainerFragmentArgs::class.java.classLoader)
      val __filterEnabled : Boolean
      // The argument has no default, so a bundle without the key throws IllegalArgumentException
      // instead of reading as false.
      if (bundle.containsKey("filter_enabled")) {
        __filterEnabled = bundle.getBoolean("filter_enabled")
      } else {
        throw IllegalArgumentException("Required argument \"filter_enabled\" is missing and does not have an android:defaultValue")
      }
      return FriendsContainerFragmentArgs(__filterEnabled
      )
    }
  }
}
