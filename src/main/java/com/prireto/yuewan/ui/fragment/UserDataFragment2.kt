/*
 * Shows the signed-in user's profile. lazyLoad requests "Api/Index/getServerInfo" with the user's
 * token and id through the presenter, and sets up two lists: a horizontal one for gifts and a
 * wrapping flexbox one for comment labels. The presenter answers through setData, which fills both
 * adapters and the header, rating, auth and sex views. The adapters are lateinit and created only
 * in lazyLoad, so setData must not run before lazyLoad.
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
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class UserDataFragment2 : BaseFragment(), UserDataContract.View {

    /**
     * Built on first use, in initView, so requireActivity() is called only once the fragment is
     * attached.
     */
    private val mPresenter by lazy { UserDataPresenter(requireActivity()) }
    var list = ArrayList<CommentLabel>()
    var list2 = ArrayList<Presents>()
    /**
     * Set in lazyLoad; any access before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: LabelAdapter2
    lateinit var adapter2: GiftAdapter

    var scrollY1 = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_data
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    /**
     * Holds "0" until lazyLoad overwrites it with the signed-in user's id.
     */
    var member_id = "0"
    override fun lazyLoad() {
        // With no signed-in user this throws, so no request is sent and no list is set up.
        member_id = LoginUtils.user?.id ?: throw NullPointerException()
        val httpParams = HttpParams()
        val user = LoginUtils.user
        httpParams.put("token", user?.token)
        httpParams.put("member_id", member_id)
        mPresenter.getData("Api/Index/getServerInfo", httpParams)

        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = manager

        val manager2 = FlexboxLayoutManager(requireContext())
        manager2.flexDirection = FlexDirection.ROW
        manager2.flexWrap = FlexWrap.WRAP
        requireView().findViewById<RecyclerView>(R.id.rv2).layoutManager = manager2




        adapter = LabelAdapter2(list)
        adapter2 = GiftAdapter(list2)
        // The labels go to rv2 (flexbox, wrapping rows) and the gifts go to rv (horizontal), the
        // opposite of the adapter numbering.
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv2))
        adapter2.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }

    override fun setData(info: UserDetailBean) {
        // These lines only swap the fields' references; the adapters show the new lists only after
        // setNewData.
        list = info.comment_label_list
        list2 = info.presents_list
        // An empty label list leaves the adapter with whatever it showed before.
        if (list.size > 0) {
            adapter.setNewData(list)
        }

        // The gift title and gift list are shown only when there is at least one present, and both
        // are hidden together otherwise.
        if (list2.size > 0) {
            requireView().findViewById<TextView>(R.id.gift).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            adapter2.setNewData(list2)
        } else {
            requireView().findViewById<TextView>(R.id.gift).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
        }
        // The host (ServerInfoActivity or MyServerActivity) is the context for setTextImage().
        val activity = requireActivity()
        XImage.headImage(requireView().findViewById(R.id.head), info.photo_path, 1)
        requireView().findViewById<TextView>(R.id.name).text = info.nick_name
        requireView().findViewById<TextView>(R.id.num).text = info.score_text
        requireView().findViewById<RatingBar>(R.id.star).rating = info.score.toFloat()



        requireView().findViewById<TextView>(R.id.signature).text = info.signature
        requireView().findViewById<TextView>(R.id.credit).text = "信用积分：" + info.credit_score
        requireView().findViewById<TextView>(R.id.adr).text = info.province + "  " + info.region_name
        // For example, height "170", weight "60" and constellation "X" give "170cm-60kg   X".
        requireView().findViewById<TextView>(R.id.weght).text = info.height + "cm" + "-" + info.weight + "kg" + "   " + info.constellation
        // Only the exact string "0" counts as unverified; every other value takes the verified
        // text.
        if (info.is_career_auth == "0") {//行业未认证
            requireView().findViewById<TextView>(R.id.authentication).text =
                "行业未认证"
        } else {
            requireView().findViewById<TextView>(R.id.authentication).text =
                "行业已认证"
        }

        requireView().findViewById<TextView>(R.id.tv_ids).text= "ID:" + info.nick_id

        // In the "0" case the in-review image is set, but the badge stays GONE, so it is not seen.
        if (info.is_identity_auth == "0") {//实名未认证
            requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.rzstate).setImageResource(R.mipmap.server_img_inreview)
        } else {//实名已认证
            requireView().findViewById<ImageView>(R.id.rzstate).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.rzstate).setImageResource(R.mipmap.server_img_idverified)
        }

        // The sex badge shows the age as its text, with a sex icon set next to it below.
        requireView().findViewById<TextView>(R.id.sex).text= info.age
        // Only "1" takes the men background and icon; every other value, null included, takes the
        // women branch.
        if (info.sex == "1") {
            requireView().findViewById<TextView>(R.id.sex).setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(
                activity, R.mipmap.signin_ico_sex_men_n,
                requireView().findViewById(R.id.sex), 0)
        } else {
            requireView().findViewById<TextView>(R.id.sex).setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(
                activity, R.mipmap.signin_ico_sex_women_n,
                requireView().findViewById(R.id.sex), 0
            )
        }
    }
}
