/*
 * Zero-argument function that always returns false, usable as a navigate-up fallback.
 */
package mom.social.socialmom.feature

internal object DefaultNavigateUpFallback : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
