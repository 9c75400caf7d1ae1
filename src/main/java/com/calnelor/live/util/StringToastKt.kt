package com.calnelor.live.util

/**
 * Shows this string itself as a long toast via ToastUtils2.
 */
fun String.showToast() {
    ToastUtils2.show4(this)
}
