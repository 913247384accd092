/*
 * Binds feed posts. Each row shows an avatar, a nickname, an age badge styled by sex, location and
 * time, and the content. A media area shows a video thumbnail, a single image or a three-column
 * grid of images, and the follow, flower, yeba and chat buttons are set by is_attention(). Child
 * clicks are registered so the adapter's owner handles them through its child-click listener. Taps
 * inside the image grid are handled here instead and open LookBigImgActivity.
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

import org.jetbrains.anko.startActivity

/**
 * Describe: 动态列表adapter
 */
class DynamicAdapter( data : ArrayList< DynamicBean >) : BaseQuickAdapter<DynamicBean,BaseViewHolder>(R.layout.dynamic_item,data) {
    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        val headImage = helper.getView<ImageView>(R.id.iv)
        val video = helper.getView<ImageView>(R.id.vv)
        val image1 = helper.getView<ImageView>(R.id.iamge1)
        val videoIcon = helper.getView<ImageView>(R.id.video)
        val followTxt = helper.getView<TextView>(R.id.follow)
        val yetaTxt = helper.getView<TextView>(R.id.yeba)
        val floweTxt = helper.getView<TextView>(R.id.flower)
        val chatTxt = helper.getView<TextView>(R.id.chat)
        val ageTxt = helper.getView<TextView>(R.id.age)
        val imgList = helper.getView<RecyclerView>(R.id.img_list)
        val cl = helper.getView<ConstraintLayout>(R.id.cl)

        // Only "1" gets the bg_1099 background and the men icon. Any other value, including null,
        // gets the women styling.
        if (item.sex == "1"){
            ageTxt.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(mContext,R.mipmap.signin_ico_sex_men_n,ageTxt, 0)
        }else{
            ageTxt.setBackgroundResource(R.drawable.bg_10r)

            DrawableUtils.setTextImage(mContext,R.mipmap.signin_ico_sex_women_n,ageTxt, 0)
        }

        // 0 shows all four buttons with "关注", and 1 shows them with "已关注". 2 hides all four. Any
        // other value leaves them as the reused row last had them.
        when(item.is_attention()){
            0 ->{
                yetaTxt.visibility = View.VISIBLE
                floweTxt.visibility = View.VISIBLE
                chatTxt.visibility = View.VISIBLE
                followTxt.visibility = View.VISIBLE
                followTxt.text = "关注"
                DrawableUtils.setTextImage(mContext,R.mipmap.active_ico_follow_n,followTxt, 0)
            }1 ->{
                yetaTxt.visibility = View.VISIBLE
                chatTxt.visibility = View.VISIBLE
                floweTxt.visibility = View.VISIBLE
                followTxt.visibility = View.VISIBLE
                followTxt.text = "已关注"
                DrawableUtils.setTextImage(mContext,R.mipmap.active_ico_follow_s,followTxt, 0)
            }
            2 ->{
                followTxt.visibility = View.GONE
                floweTxt.visibility = View.GONE
                yetaTxt.visibility = View.GONE
                chatTxt.visibility = View.GONE

            }
        }
        // The video check sits inside this branch. A post with a blank topic_img therefore hides
        // the whole media container, even when topic_video is set.
        if (item.topic_img.isNullOrBlank()){
            cl.visibility = View.GONE
        }else{
            cl.visibility = View.VISIBLE
            // A blank topic_video and the value "0" both count as no video.
            if (item.topic_video.isNullOrBlank() || item.topic_video == "0"){
                if ( item.topic_img.isNullOrBlank()){
                    image1.visibility = View.GONE
                    imgList.visibility = View.GONE
                }else{
                    // The list is split on commas. For example, "a.jpg,b.jpg" gives 2 entries and
                    // the grid, while "a.jpg" gives 1 entry and the single image view. A trailing
                    // comma, as in "a.jpg,", also gives 2 entries.
                    val imgList2 = item.topic_img!!.split(",")
                    if (imgList2.size  > 1){
                        imgList.visibility = View.VISIBLE
                        image1.visibility = View.GONE
                        // A new layout manager and ImageAdapter are attached every time this row
                        // is bound.
                        imgList.layoutManager = GridLayoutManager( mContext,3)
                        val imgAdapter = ImageAdapter(imgList2)
                        imgAdapter.bindToRecyclerView(imgList)
                        // Passes the whole image list under "imgBeen" and the tapped index under
                        // "position".
                        imgAdapter.setOnItemClickListener { adapter, view, position ->
                            mContext.startActivity<LookBigImgActivity>("imgBeen" to imgList2,"position" to position)
                        }

                    }else {
                        image1.visibility = View.VISIBLE
                        imgList.visibility = View.GONE
                        XImage.loadImage(image1,imgList2[0],1)
                    }
                }
                video.visibility = View.GONE
                videoIcon.visibility = View.GONE
            }else{
                // In the video case, both image views are hidden and the play icon is shown over
                // the thumbnail.
                XImage.loadImage(video,item.topic_video, 1)
                video.visibility = View.VISIBLE
                image1.visibility = View.GONE
                imgList.visibility = View.GONE
                videoIcon.visibility = View.VISIBLE
            }
        }
        // A count of "0" shows the label "送花". Any other value, for example "5", is shown as the
        // count.
        if (item.gift_num == "0"){
            helper.setText(R.id.flower,"送花")

        }else{
            helper.setText(R.id.flower,item.gift_num)
        }

        XImage.headImage(headImage,item.photo_path,1)
        // Each id registered here sends its clicks to the adapter's child-click listener rather
        // than handling them in this class.
        helper.setText(2131231218,item.nick_name)
            .setText(R.id.age,item.age)
            .setText(R.id.tv_adr,item.address+"    "+item.add_time)
            .setText(R.id.dian,item.content)
            .addOnClickListener(2131231208)
            .addOnClickListener(R.id.vv)
            .addOnClickListener(R.id.iamge1)
            .addOnClickListener(R.id.flower)
            .addOnClickListener(R.id.follow)
            .addOnClickListener(R.id.chat)
            .addOnClickListener(R.id.iv)
            .addOnClickListener(R.id.yeba)

    }
}
