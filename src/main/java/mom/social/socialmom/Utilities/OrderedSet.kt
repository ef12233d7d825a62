package mom.social.socialmom.Utilities

/**
 * A list that holds at most one value per key, in insertion order. Adding a value whose key is
 * already present replaces the old value in its position.
 */
class OrderedSet<K, V : KeyedObject<K>>() : Iterable<V> {
    private val values = ArrayList<V>()

    constructor(elements: Iterable<V>) : this() {
        elements.forEach { add(it) }
    }

    val size: Int
        get() = values.size

    operator fun get(index: Int): V = values[index]

    fun add(value: V) {
        val index = getIndexForKey(value.key)
        if (index != null) {
            values[index] = value
        } else {
            values.add(value)
        }
    }

    /**
     * A value with the same key is removed first, so the value ends up only at index.
     */
    fun insert(index: Int, value: V) {
        removeForKey(value.key)
        values.add(index.coerceIn(0, values.size), value)
    }

    fun removeAt(index: Int): V = values.removeAt(index)

    fun removeForKey(key: K): V? {
        val index = getIndexForKey(key) ?: return null
        return values.removeAt(index)
    }

    fun getValueForKey(key: K): V? = values.firstOrNull { it.key == key }

    fun getIndexForKey(key: K): Int? = values.indexOfFirst { it.key == key }.takeIf { it >= 0 }

    /**
     * Iterates over a snapshot, so observers may read while the set is changed.
     */
    override fun iterator(): Iterator<V> = values.toList().iterator()
}
