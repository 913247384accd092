/*
 * Fills gift_item3 cells from GiftBean entries with picture, name and price, marking the selected
 * ones by background.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.util.XImage

class Gift3Adapter(data: List<GiftBean>):BaseQuickAdapter<GiftBean,BaseViewHolder>(R.layout.gift_item3,data){
    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        var img=helper.getView<ImageView>(R.id.iv_head)
        var ll=helper.getView<LinearLayout>(R.id.ll)
        // The highlight follows item.check alone: 0 gives bg_black_tt and every other value gives
        // bg_black_rr. Moving the selection means updating the beans and notifying the adapter.
        if (item.check==0){
            ll.setBackgroundResource(R.drawable.bg_black_tt)
        }else{
            ll.setBackgroundResource(R.drawable.bg_black_rr)
        }
        XImage.loadImage(img,item.pic,1)
        helper.setText(R.id.content,item.name)
        helper.setText(R.id.num,item.price)
    }
}
