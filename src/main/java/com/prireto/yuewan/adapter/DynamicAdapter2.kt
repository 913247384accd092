/*
 * Binds each DynamicBean post into a dynamic_item2 row with the author's head, name, age with a
 * gender icon, place and time, text, and follow or flower state. The media area shows one of three
 * things: a video preview, a single image, or a three-column image grid. The type field decides
 * whether the flower and iv_like2 controls appear. Grid taps open LookBigImgActivity here, while
 * other taps go to the owning screen as child clicks.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

import java.util.ArrayList

import org.jetbrains.anko.startActivity

class DynamicAdapter2(data: ArrayList<DynamicBean>) : BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.dynamic_item2, data) {

    /**
     * Read on every bind, so changing it affects only rows bound afterwards unless the data set is
     * refreshed.
     */
    var type=0

    fun setType2(type:Int){
        this.type=type
    }

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        val iv_headk = helper.getView<ImageView>(R.id.iv_headk)
        val img = helper.getView<ImageView>(R.id.img)
        val iamge1 = helper.getView<ImageView>(R.id.iamge1)
        val start = helper.getView<ImageView>(R.id.start)
        val tv_follow = helper.getView<TextView>(R.id.tv_follow)
        val sex = helper.getView<TextView>(R.id.sex)
        val flower = helper.getView<TextView>(R.id.flower)
        val remRv = helper.getView<RecyclerView>(R.id.remRv)
        val cl = helper.getView<ConstraintLayout>(R.id.cl)
        // setGone's second argument says whether the view stays visible, so type 1 hides flower
        // and iv_like2, and any other type shows them.
        if (type==1){
            helper.setGone(R.id.flower,false)?.setGone(R.id.iv_like2,false)
        }else{
            helper.setGone(R.id.flower, true)?.setGone(R.id.iv_like2,true)
        }

        if (item.sex == "1") {
            //男
            DrawableUtils.setTextImage(
                mContext,
                R.mipmap.signin_ico_sex_men_n, sex, 0
            )
        } else {
            //女
            DrawableUtils.setTextImage(
                mContext,
                R.mipmap.signin_ico_sex_women_n, sex, 0
            )
        }
        // Values other than 0, 1 and 2 leave tv_follow and flower as the layout or an earlier bind
        // set them.
        when (item.is_attention) {
            0 -> {
                tv_follow.visibility = View.VISIBLE
                tv_follow.text = "关注"
                DrawableUtils.setTextImage(
                    mContext,
                    R.mipmap.active_ico_follow_n, tv_follow, 0
                )
            }
            1 -> {
                tv_follow.visibility = View.VISIBLE
                tv_follow.text = "已关注"
                DrawableUtils.setTextImage(
                    mContext,
                    R.mipmap.active_ico_follow_s, tv_follow, 0
                )
            }
            2 -> {
                flower.visibility = View.VISIBLE
            }
        }
        // The media container depends on topic_img alone, so a post with a video but a blank
        // topic_img shows no media.
        if (item.topic_img.isNullOrBlank()) {
            cl.visibility = View.GONE
        } else {
            cl.visibility = View.VISIBLE
            //如果视频不为空
            if (!item.topic_video.isNullOrBlank() && item.topic_video!="0") {
                XImage.loadImage(img, item.topic_video,1)
                img.visibility = View.VISIBLE
                iamge1.visibility = View.GONE
                remRv.visibility = View.GONE
                start.visibility = View.VISIBLE

            } else {
                //如果是多图或者一图
                if(item.topic_img.isNullOrBlank()){
                    //没有照片
                    iamge1.visibility = View.GONE
                    remRv.visibility = View.GONE

                }else{
                    // For example, "a.jpg,b.jpg" gives two entries and the grid, while "a.jpg"
                    // gives one entry and the single image. A trailing comma adds an extra entry,
                    // so it also selects the grid.
                    val strs = item.topic_img.split(",")
                    if (strs.size>1) {//当size大于1的时候
                        // A new layout manager and ImageAdapter are attached on each bind,
                        // replacing whatever the recycled holder had.
                        remRv.layoutManager = GridLayoutManager(this.mContext, 3)
                        val adapter = ImageAdapter(strs)
                        adapter.bindToRecyclerView(remRv)
                        iamge1.visibility = View.GONE
                        remRv.visibility = View.VISIBLE
                        //设置 RecyclerView条目点击事件
                        adapter.setOnItemClickListener { _, _, position ->
                            //跳转查看大图
                            this.mContext.startActivity<LookBigImgActivity>("imgBeen" to strs, "position" to position)
                        }
                    } else {
                        //只有一张  否则
                        iamge1.visibility = View.VISIBLE
                        remRv.visibility = View.GONE
                        XImage.loadImage(iamge1, strs[0],1)
                    }
                }

                img.visibility = View.GONE
                start.visibility = View.GONE

            }

        }
        // Only the exact text "0" swaps in the fixed send-flowers label; any other value is shown
        // as the count.
        if (item.gift_num=="0"){
            helper.setText(R.id.flower, "送花")
        }else{
            helper.setText(R.id.flower, item.gift_num)
        }
        XImage.headImage(iv_headk, item.photo_path,1)
        // The registered ids reach the adapter's child click listener, which must tell the like,
        // image, flower and follow taps apart by view id.
        helper.setText(R.id.name, item.nick_name)
            .setText(R.id.sex, item.age)
            .setText(R.id.tv_adr, item.address + "    " + item.add_time)
            .setText(R.id.content, item.content)
            .addOnClickListener(R.id.iv_like)
            .addOnClickListener(R.id.img)
            .addOnClickListener(R.id.iamge1)
            .addOnClickListener(R.id.flower)
            .addOnClickListener(R.id.tv_follow).addOnClickListener(R.id.iv_like2)
    }
}
