/*
 * Base for dialogs built from a layout id, inflated through data binding or plainly. onCreate sets
 * the content, sizes the window to full width and wrapped height, and then calls initViews, so a
 * subclass can override that size there. makeFullScreen clears padding, margins and background,
 * and show clears the padding again while its flag is set.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDialog(
    context: Context
): Dialog(context) {
    /**
     * Assigned only in onCreate when usesDataBinding returns true; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDataBinding: ViewDataBinding
    var fullScreen = false

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> getDataBinding(): T = mDataBinding as T

    fun makeFullScreen() {
        fullScreen = true
        window!!.let {
            with(it.decorView) {
                setPadding(0, 0, 0, 0)
            }
            val attributes = it.attributes
            attributes.horizontalMargin = 0f
            attributes.verticalMargin = 0f
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = attributes
            it.decorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()

    open fun usesDataBinding(): Boolean = true
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (usesDataBinding()) {
            mDataBinding = DataBindingUtil.inflate(layoutInflater, getLayoutId(), null, false)
            setContentView(mDataBinding.root)
        } else setContentView(getLayoutId())
        // match parent width, wrap content height
        val window: Window = window!!
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        initViews()
    }

    /**
     * Repeats the padding reset from makeFullScreen each time the dialog appears, as long as the
     * flag is set.
     */
    override fun show() {
        super.show()
        if (fullScreen) window?.decorView?.setPadding(0, 0, 0, 0)
    }
}
