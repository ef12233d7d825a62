/*
 * Width and height as one value; equality compares both numbers.
 */
package mom.social.socialmom.Model.Common

data class ImageSize(val width: Int, val height: Int)
