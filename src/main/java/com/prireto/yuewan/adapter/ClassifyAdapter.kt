/*
 * Draws each first-level category as a titled row with a nested four-column grid of its
 * subcategories. Picking a subcategory returns its id, name, banner, drink flag, introduction and
 * server type to whoever started ClassifyActivity, under result code 99, and then closes that
 * activity. The cast in the click handler means this adapter only works when its context is a
 * ClassifyActivity.
 */
package com.prireto.yuewan.adapter

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Child
import com.prireto.yuewan.bean.ClassifyBean
import com.prireto.yuewan.ui.activity.ClassifyActivity
import com.prireto.yuewan.util.DrawableUtils

/**
 *  主页 分类 adapter
 */
class ClassifyAdapter(data: ArrayList<ClassifyBean>) : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.classify_item, data) {
    override fun convert(helper: BaseViewHolder, item: ClassifyBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val txt = helper.getView<TextView>(R.id.tv_name)
        //图标
        when ((helper.layoutPosition + 1) % 5) {
            0 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_5, txt, 0)
            1 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_1, txt, 0)
            2 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_2, txt, 0)
            3 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_3, txt, 0)
            4 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_4, txt, 0)
        }

        // A new layout manager and child adapter are created on every bind, so a recycled row
        // never shows the previous row's subcategories.
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        val adapter = Classify2Adapter(item._child)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { adapter, _, position ->
            val activity = mContext as ClassifyActivity
            val item2 = adapter.data[position] as Child
            val intent=Intent()
            intent.putExtra("shill_id",item2.id)
            intent.putExtra("shill_name",item2.name)//服务名
            intent.putExtra("image",item2.banner)//服务图片
            intent.putExtra("need_drink",item2.need_drink)
            intent.putExtra("desc",item2.introduction)
            intent.putExtra("server_type",item2.server_type)
            activity.setResult(99,intent)
            activity.finish()
        }
        helper.setText(R.id.tv_name, item.type_name)
    }
}
