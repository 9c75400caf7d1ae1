/*
 * Wraps an enum's constant array in a read-only list indexed by ordinal.
 */
package enumentries

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
