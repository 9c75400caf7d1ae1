/*
 * A live, read-and-remove view of a BackingMap's keys. Size, lookup and iteration read the map
 * directly. Removals go through the map, while adding is always rejected.
 */
package app.mapview

internal class MapKeySet<E>(
    val backing: BackingMap
) : AbstractMutableSet<E>(), MutableSet<E> {

    override val size: Int get() = backing.size
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun contains(element: E): Boolean = backing.containsKey(element)

    /**
     * The key iterator is cast to the element type, and the cast is not checked.
     */
    override fun iterator(): MutableIterator<E> = backing.keysIterator() as MutableIterator<E>

    override fun add(element: E): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()
    /**
     * A non-negative result from removeKey counts as a removal.
     */
    override fun remove(element: E): Boolean = backing.removeKey(element) >= 0
    /**
     * Mutability is checked first, so a read-only map fails even if nothing would match.
     */
    override fun removeAll(elements: Collection<E>): Boolean { backing.checkIsMutable(); return super.removeAll(elements) }
    override fun retainAll(elements: Collection<E>): Boolean { backing.checkIsMutable(); return super.retainAll(elements) }
    override fun clear() { backing.clear() }
}
