/*
 * A live view of a BackingMap's values that reads and removes through the map. Adding values is
 * always rejected because a value alone has no key to store it under.
 */
package app.mapview

internal class MapValues<V>(
    val backing: BackingMap
) : AbstractMutableCollection<V>(), MutableCollection<V> {

    override val size: Int get() = backing.size
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun contains(element: V): Boolean = backing.containsValue(element)

    override fun iterator(): MutableIterator<V> = backing.valuesIterator() as MutableIterator<V>

    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()
    /**
     * removeValue reports whether an entry was removed, and that result is returned directly.
     */
    override fun remove(element: V): Boolean = backing.removeValue(element)
    /**
     * Mutability is checked before the inherited bulk removal, so a read-only map fails even when
     * nothing matches.
     */
    override fun removeAll(elements: Collection<V>): Boolean { backing.checkIsMutable(); return super.removeAll(elements) }
    override fun retainAll(elements: Collection<V>): Boolean { backing.checkIsMutable(); return super.retainAll(elements) }
    override fun clear() { backing.clear() }
}
