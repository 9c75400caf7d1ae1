package enumentries

import java.io.Serializable

/**
 * Serialized representation of [EnumEntries] which is used to rebuild it on deserialization.
 */
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {

    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

    /**
     * Replaces the stream object with a fresh list built from the class's current constants.
     */
    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
