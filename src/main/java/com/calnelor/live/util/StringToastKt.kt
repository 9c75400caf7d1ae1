package com.calnelor.live.util

/**
 * Shows this string itself as a long toast via LongToast.
 */
fun String.showToast() {
    LongToast.show(this)
}
