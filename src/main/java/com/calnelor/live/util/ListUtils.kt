package com.calnelor.live.util

/**
 * Example: size 10, count 8, targetSize 5 leaves the last 5 elements.
 */
object ListUtils {
    // 当列表大小超过 count 时，从头部删除最多 targetSize 个元素
    fun <T> trimList(list: MutableList<T>, count:Int, targetSize: Int) {
        // 检查当前列表的大小是否大于 count
        if (list.size > count) {
            // 获取列表的迭代器
            val iterator = list.iterator()
            var currentSize = 0
            // 遍历列表
            while (iterator.hasNext() && currentSize < targetSize) {
                iterator.next()
                // 删除当前元素
                iterator.remove()
                currentSize++
            }
        }
    }
}
