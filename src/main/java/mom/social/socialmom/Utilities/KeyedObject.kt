/*
 * A type that exposes a key; covariant in KeyType.
 */
package mom.social.socialmom.Utilities

interface KeyedObject<out KeyType> {
    val key: KeyType
}
