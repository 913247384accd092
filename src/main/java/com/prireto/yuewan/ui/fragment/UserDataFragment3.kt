/*
 * Shows a member's profile inside Server2InfoActivity. initView attaches the presenter. lazyLoad
 * reads member_id from the host activity, requests "Api/Index/getServerInfo" with the login token,
 * and binds a wrapping label list and a horizontal gift list to their adapters. The presenter then
 * hands the result to setData, which swaps in the new label and gift lists and fills the text,
 * rating and badge views. Both lazyLoad and setData cast the activity to Server2InfoActivity, and
 * setData relies on lazyLoad having created both adapters.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.GiftAdapter
import com.prireto.yuewan.adapter.LabelAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CommentLabel
import com.prireto.yuewan.bean.Presents
import com.prireto.yuewan.bean.UserDetailBean
import com.prireto.yuewan.mvp.contract.UserDataContract
import com.prireto.yuewan.mvp.presenter.UserDataPresenter
import com.prireto.yuewan.ui.activity.Server2InfoActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lzy.okgo.model.HttpParams

class UserDataFragment3 : BaseFragment(), UserDataContract.View{
    var scrollY1: Int =0
    /**
     * Built on first use in initView; requireActivity throws if the fragment is not attached by
     * then.
     */
    private val mPresenter by lazy { UserDataPresenter(requireActivity()) }
    /**
     * Starts empty so the adapters can be built in lazyLoad before any data arrives; setData
     * replaces the reference instead of filling this list.
     */
    var list = arrayListOf<CommentLabel>()
    var list2 = arrayListOf<Presents>()
    /**
     * Stays "0" until lazyLoad copies the host activity's member_id.
     */
    var member_id: String="0"
    /**
     * lateinit: setData throws UninitializedPropertyAccessException if it runs before lazyLoad
     * assigns this and adapter2.
     */
    lateinit var adapter: LabelAdapter2
    lateinit var adapter2: GiftAdapter

    override fun setData(info: UserDetailBean) {
        list=info.comment_label_list
        list2=info.presents_list
        // Labels are pushed only when non-empty, so an empty result leaves whatever the adapter
        // already holds.
        if (list.size>0)adapter.setNewData(list)
        // The gift header and its list are shown or hidden together, depending on whether any
        // presents came back.
        if (list2.size>0){
            requireView().findViewById<TextView>(R.id.gift).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            adapter2.setNewData(list2)
        }else{
            requireView().findViewById<TextView>(R.id.gift).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
        }

        XImage.headImage(requireView().findViewById<ImageView>(R.id.head), info.photo_path,1)

        requireView().findViewById<TextView>(R.id.name).text = info.nick_name
        (activity as Server2InfoActivity).setNum(info.circle_num)
        requireView().findViewById<TextView>(R.id.num).text = info.score_text
        requireView().findViewById<RatingBar>(R.id.star).rating = info.score.toFloat()
        requireView().findViewById<TextView>(R.id.signature).text = info.signature
        requireView().findViewById<TextView>(R.id.credit).text = "信用积分："+info.credit_score
        requireView().findViewById<TextView>(R.id.adr).text = info.province + "  " + info.region_name
        // For example, height "170", weight "60" and constellation "Leo" give "170cm-60kg   Leo".
        requireView().findViewById<TextView>(R.id.weght).text =
            info.height + "cm-" + info.weight + "kg   " + info.constellation
        // Only "0" counts as not certified; any other value, including null, shows the certified
        // text.
        if (info.is_career_auth == "0") {
            requireView().findViewById<TextView>(R.id.authentication).text = "行业未认证"
        } else {
            requireView().findViewById<TextView>(R.id.authentication).text = "行业已认证"
        }
        requireView().findViewById<TextView>(R.id.tv_ids).text = "ID:" + info.nick_id
        // "1" shows the verified icon and "2" the in-review icon; "0" and "3" hide the badge, and
        // any other value leaves its visibility unchanged.
        when (info.is_identity_auth) {
            "0" -> {
                requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.GONE
            }
            "1" -> {
                requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.rzstate)
                    .setImageResource(R.mipmap.server_img_idverified)

            }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.rzstate)
                    .setImageResource(R.mipmap.server_img_inreview)
            }
            "3" ->{
                requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.GONE
            }
            else ->{
            }
        }
        requireView().findViewById<TextView>(R.id.sex).text = info.age
        // Only "1" gets the men's background and icon; every other value falls through to the
        // women's styling.
        if (info.sex == "1") {
            requireView().findViewById<TextView>(R.id.sex).setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.signin_ico_sex_men_n,
                requireView().findViewById(R.id.sex),
                0
            )
        } else {
            requireView().findViewById<TextView>(R.id.sex).setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.signin_ico_sex_women_n,
                requireView().findViewById(R.id.sex),
                0
            )
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
    }
    /**
     * The request is issued before the layout managers and adapters are set up below.
     */
    override fun lazyLoad() {
        member_id = (activity as Server2InfoActivity).member_id
        val httpParams = HttpParams()
        httpParams.put("token", LoginUtils.getUser()?.token)
        httpParams.put("member_id",member_id)

        mPresenter.getData("Api/Index/getServerInfo", httpParams)

        // The gift list scrolls horizontally, while the label list uses flexbox rows that wrap
        // onto new lines.
        var layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation=LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager


        val flexboxLayoutManager = FlexboxLayoutManager(requireActivity())
        //设置主轴排列方式
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        //设置是否换行
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        requireView().findViewById<RecyclerView>(R.id.rv2).layoutManager = flexboxLayoutManager

        // Each adapter is built over its current list, which is empty unless setData has already
        // replaced it.
        adapter = LabelAdapter2(list)
        adapter2 = GiftAdapter(list2)

        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv2))
        adapter2.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))

    }

    /**
     * Detaches the view so the presenter no longer refers to this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_data
    }
}
