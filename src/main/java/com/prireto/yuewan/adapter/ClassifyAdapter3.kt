/*
 * Uses the same category layout as ClassifyAdapter, but inside the booking flow: picking a
 * subcategory opens BillActivity with a HomeSortBean built from that subcategory, then closes the
 * hosting Classify2Activity. The cast in the click handler means the context must be a
 * Classify2Activity.
 */
package com.prireto.yuewan.adapter

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Child
import com.prireto.yuewan.bean.ClassifyBean
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.Classify2Activity
import com.prireto.yuewan.util.DrawableUtils
import org.jetbrains.anko.startActivity

/**
 *  预约流程里面的才服务 分类 adapter
 */
class ClassifyAdapter3(data: ArrayList<ClassifyBean>) : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.classify_item, data) {
    override fun convert(helper: BaseViewHolder, item: ClassifyBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // The layout manager and child adapter are rebuilt on each bind, so recycled rows show
        // only the current category's children.
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        val txt = helper.getView<TextView>(R.id.tv_name)
        //图标
        when ((helper.layoutPosition + 1) % 5) {
            0 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_5, txt, 0)
            1 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_1, txt, 0)
            2 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_2, txt, 0)
            3 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_3, txt, 0)
            4 -> DrawableUtils.setTextImage(mContext, R.mipmap.sort_img_4, txt, 0)
        }
        val adapter = Classify2Adapter(item._child)
        adapter.bindToRecyclerView(recyclerView)

        adapter.setOnItemClickListener { adapter, _, position ->

            val item2 = adapter.data[position] as Child
            // item2.banner fills both the first and the sixth constructor arguments of
            // HomeSortBean.
            val bean = HomeSortBean(item2.banner,item2.id,item2.introduction,item2.server_type,item2.name,item2.banner,item2.need_drink)
            // BillActivity is started before finish is called, so leaving the bill screen does not
            // come back to Classify2Activity.
            mContext.startActivity<BillActivity>("bean" to bean)
            val activity = mContext as Classify2Activity
            activity.finish()
        }
        helper.setText(R.id.tv_name, item.type_name)
    }
}
