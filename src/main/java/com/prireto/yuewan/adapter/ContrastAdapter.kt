/*
 * Fills each contrast_item row from a ContrastBean with four columns and a middle label. Each
 * column pairs an image with a text view, and one rule picks between them: the value "0" shows the
 * image and empties the text, while any other value hides the image and shows the value itself.
 * deac goes to the middle label unchanged.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ContrastBean

/**
 * Describe: 对比列表adapter，值为"0"时显示图标，否则显示文字
 */
class ContrastAdapter( data : ArrayList< ContrastBean >):BaseQuickAdapter<ContrastBean,BaseViewHolder>(R.layout.contrast_item,data){

    override fun convert(helper: BaseViewHolder, item: ContrastBean) {
        // Each column's image and text views are fetched in pairs, so each deacN below drives
        // exactly one pair.
        val imgi1 = helper.getView<ImageView>( R.id.textView55)
        val txt1 = helper.getView<TextView>( R.id.textView5)
        val imgi2 = helper.getView<ImageView>( R.id.textView77)
        val txt2 = helper.getView<TextView>( R.id.textView7)
        val imgi3 = helper.getView<ImageView>( R.id.textView88)
        val txt3 = helper.getView<TextView>( R.id.textView8)
        val imgi4 = helper.getView<ImageView>( R.id.textView99)
        val txt4 = helper.getView<TextView>( R.id.textView9)

        // Both branches set visibility and text because rows are reused. If a branch skipped
        // either one, a recycled row could keep the previous item's icon or text. For example,
        // deac1 = "3" gives a hidden image and "3", and deac1 = "0" gives a visible image and "".
        if (item.deac1 == "0"){
            imgi1.visibility = View.VISIBLE
            txt1.text =""
        }else{
            imgi1.visibility = View.GONE
            txt1.text = item.deac1
        }
        if (item.deac2 == "0"){
            imgi2.visibility = View.VISIBLE
            txt2.text =""
        }else{
            imgi2.visibility = View.GONE
            txt2.text = item.deac2
        }
        if (item.deac3 == "0"){
            imgi3.visibility = View.VISIBLE
            txt3.text =""
        }else{
            imgi3.visibility = View.GONE
            txt3.text = item.deac3
        }
        if (item.deac4 == "0"){
            imgi4.visibility = View.VISIBLE
            txt4.text =""
        }else{
            imgi4.visibility = View.GONE
            txt4.text = item.deac4
        }
        helper.setText(R.id.textView6,item.deac)

    }
}
