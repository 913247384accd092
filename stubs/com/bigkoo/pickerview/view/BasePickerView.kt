// Stand-in for PickerView (com.bigkoo.pickerview.view), not served: shows a picker's views in a dialog at the bottom.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds the picker's views into one bottom dialog, made on first show and reused; in this stub
 * both buttons dismiss it and only submit calls back.
 */
open class BasePickerView(val context: Context) {
    protected val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
    private var dialog: Dialog? = null

    /** A row with a cancel and a submit button, for pickers without a custom layout. */
    protected fun addButtons(cancelText: String, submitText: String, onSubmit: (View) -> Unit) {
        val bar = LinearLayout(context)
        listOf(cancelText, submitText).forEachIndexed { i, text ->
            bar.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(30, 30, 30, 30)
                setOnClickListener { if (i == 1) onSubmit(it); dismiss() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(bar)
    }

    open fun show() {
        val d = dialog ?: Dialog(context).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(root)
            it.window?.setGravity(Gravity.BOTTOM)
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog = it
        }
        d.show()
    }

    open fun dismiss() {
        dialog?.dismiss()
    }
}
