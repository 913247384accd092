// Stand-in for PickerView (com.bigkoo.pickerview.builder), not served: configures an options picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * Holds the picker's listeners and button texts, and build() passes this builder itself to
 * OptionsPickerView.
 */
class OptionsPickerBuilder(val context: Context, val listener: OnOptionsSelectListener) {
    var changeListener: OnOptionsSelectChangeListener? = null
    var cancelText = "取消"
    var submitText = "确定"

    fun setOptionsSelectChangeListener(listener: OnOptionsSelectChangeListener?) = apply { changeListener = listener }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }

    fun <T> build() = OptionsPickerView<T>(this)
}
