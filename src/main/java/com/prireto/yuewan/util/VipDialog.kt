/*
 * Shows the hosting activity's VIP options in a four-column grid inside a bottom popup. It lets
 * the user mark one option and passes the marked bean to the constructor callback when the submit
 * view is clicked. Selection is kept in two places: each bean's state field (1 chosen, 0 not) and
 * bean2.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.VipDialogAdapter
import com.prireto.yuewan.bean.VipCenterBean
import com.prireto.yuewan.ui.activity.VipCenterActivity
import com.lxj.xpopup.core.BottomPopupView

import org.jetbrains.anko.sdk27.coroutines.onClick

@SuppressLint("ViewConstructor")
class VipDialog(context: Context, private val listener: (VipCenterBean) -> Unit) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.vip_dialog
    }

    /**
     * Stays null until a grid item is clicked; the submit handler checks it to decide between
     * calling the listener and showing a toast.
     */
    private var bean2: VipCenterBean? = null
    override fun onCreate() {
        super.onCreate()
        // Requires a VipCenterActivity context or this cast throws. The list is the activity's
        // own, so the state changes below are visible there too.
        val list = (context as VipCenterActivity).list_vip
        val adapter = VipDialogAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(context, 4)
        adapter.bindToRecyclerView(findViewById(R.id.rv))
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Resetting every state before marking one keeps a single item selected; for
                // example, clicking position 2 after position 0 leaves only item 2 at 1.
                for (vipbean in list) {
                    vipbean.state = 0
                }
                list[position].state = 1
                bean2 = list[position]
                adapter.notifyDataSetChanged()
            }
        }
        val comit = findViewById<TextView>(R.id.comit)
        comit.onClick {
            if (bean2 != null) {
                listener(bean2!!)
            }else{
                Toast.makeText(context,"请选中在提交",0).show()
            }
        }
    }
}
