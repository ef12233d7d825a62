/*
 * Closed root for parcelable deep links; as a sealed class, its subclasses must sit in this
 * package and module.
 */
package mom.social.socialmom.Model.Branch

import android.os.Parcelable

sealed class DeepLink : Parcelable {
}
