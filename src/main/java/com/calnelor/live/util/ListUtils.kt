package com.calnelor.live.util

/**
 * Example: size 10, maxSize 8, removeCount 5 leaves the last 5 elements.
 */
object ListUtils {
    // 当列表大小超过 maxSize 时，从头部删除最多 removeCount 个元素
    fun <T> trimList(list: MutableList<T>, maxSize:Int, removeCount: Int) {
        // 检查当前列表的大小是否大于 maxSize
        if (list.size > maxSize) {
            // 获取列表的迭代器
            val iterator = list.iterator()
            var removed = 0
            // 遍历列表
            while (iterator.hasNext() && removed < removeCount) {
                iterator.next()
                // 删除当前元素
                iterator.remove()
                removed++
            }
        }
    }
}
