/*
 * Exposes an enum's constants as a list that answers lookups by ordinal. It serializes as an
 * EnumEntriesSerialized, which rebuilds the list from the enum class.
 */
package enumentries

import java.io.Serializable
import kotlin.collections.AbstractList

class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<E>
) : AbstractList<E>(), EnumEntries<E>, Serializable {

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    override fun contains(element: E) = entries.getOrNull(element.ordinal) === element

    override val size get() = entries.size

    /**
     * Like contains, this checks the slot at the element's ordinal by identity instead of
     * scanning. lastIndexOf reuses it because each constant occurs once.
     */
    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: E) = indexOf(element)

    override fun get(index: Int) = entries.let {
        if (index < 0 || index >= it.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${it.size}")
        }
        return@let it[index]
    }
}
