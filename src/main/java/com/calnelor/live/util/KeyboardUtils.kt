/*
 * Each method looks up the InputMethodManager from the view's context. Showing first moves focus
 * to the view, hiding uses the view's window token, and hideKeyboard only forwards to
 * hideSoftInput.
 */
package com.calnelor.live.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for an input view.
 */
object KeyboardUtils {

    fun showSoftInput(view: View) {
        view.requestFocus()
        inputManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View) {
        inputManager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(view: View) {
        hideSoftInput(view)
    }

    private fun inputManager(view: View): InputMethodManager =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
