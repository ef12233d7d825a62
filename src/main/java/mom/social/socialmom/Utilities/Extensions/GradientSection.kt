/*
 * Holds one color band and its relative share in a gradient.
 */
package mom.social.socialmom.Utilities.Extensions

data class GradientSection(val color: Int, val weight: Int = 1)
