/*
 * Shows another member's profile inside UserProfilesActivity. lazyLoad takes member_id from that
 * activity, asks UserDataPresenter for the member's details, and sets up a horizontal gift list in
 * rv and a wrapping label layout in rv2. The presenter answers through setData, which loads the
 * label and gift lists into the adapters, hides the gift section when it is empty, and fills in
 * the text, rating, badges and gender styling. Both methods cast activity to UserProfilesActivity,
 * so the fragment can only be hosted there.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.GiftAdapter
import com.prireto.yuewan.adapter.LabelAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CommentLabel
import com.prireto.yuewan.bean.Presents
import com.prireto.yuewan.bean.UserDetailBean
import com.prireto.yuewan.mvp.contract.UserDataContract
import com.prireto.yuewan.mvp.presenter.UserDataPresenter
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_user_data.*
import org.jetbrains.anko.backgroundResource

class UserDataFragment : BaseFragment(), UserDataContract.View {
    private val mPresenter: UserDataPresenter by lazy { UserDataPresenter(requireActivity()) }
    var list = ArrayList<CommentLabel>()
    var list2 = ArrayList<Presents>()
    lateinit var adapter: LabelAdapter2
    lateinit var adapter2: GiftAdapter
    var scrollY1 = 0
    /**
     * Stays "0" until lazyLoad copies the id from the host activity.
     */
    var member_id = "0"
    override fun setData(info: UserDetailBean) {
        list = info.comment_label_list
        list2 = info.presents_list
        // The label adapter is only updated when labels arrive, so an empty list leaves its
        // earlier contents in place.
        if (list.size > 0)
            adapter.setNewData(list)
        // The gift heading and rv always share visibility, so an empty gift list hides the whole
        // section.
        if (list2.size > 0) {
            gift.visibility = View.VISIBLE
            rv.visibility = View.VISIBLE
            adapter2.setNewData(list2)
        } else {
            gift.visibility = View.GONE
            rv.visibility = View.GONE
        }

        // This cast throws ClassCastException if the fragment sits in any other activity.
        val profilesActivity = activity as UserProfilesActivity
        profilesActivity.setNum(info.circle_num)
        XImage.headImage(head, info.photo_path, 1)
        name.text = info.nick_name
        num.text = info.score_text
        star.rating = info.score.toFloat()
        signature.text = info.signature
        credit.text = "信用积分：${info.credit_score}"


        adr.text = "${info.province}  ${info.region_name}"
        weght.text = "${(info.height)}cm-${info.weight}kg   ${info.constellation}"

        // Only the exact value "0" counts as not certified; any other value, including an empty
        // string, shows the certified text.
        if (info.is_career_auth == "0") {
            authentication.text = "行业未认证"
        } else {
            authentication.text = "行业已认证"
        }

        tv_ids.text = "ID:${info.nick_id}"

        // "1" shows the verified image and "2" the in-review image, while "0" and "3" hide the
        // badge; any other value leaves its visibility unchanged.
        when (info.is_identity_auth) {
            "0" -> {
                rzstate.visibility = View.GONE
            }
            "1" -> {
                rzstate.visibility = View.VISIBLE
                rzstate.setImageResource(R.mipmap.server_img_idverified)
            }
            "2" -> {
                rzstate.visibility = View.VISIBLE
                rzstate.setImageResource(R.mipmap.server_img_inreview)
            }
            "3" -> {
                rzstate.visibility = View.GONE
            }
        }


        sex.text = info.age
        // Only "1" gets the men icon and the bg_1099 background; every other value falls through
        // to the women styling.
        if (info.sex == "1") {
            sex.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(profilesActivity, R.mipmap.signin_ico_sex_men_n, sex, 0)
        } else {
            sex.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(profilesActivity, R.mipmap.signin_ico_sex_women_n, sex, 0)
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        // The id must be read before the request is built, because it is sent as member_id.
        member_id = (activity as UserProfilesActivity).member_id
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("member_id", member_id)
        mPresenter.getData("Api/Index/getServerInfo", params)

        // rv scrolls the gifts horizontally, while rv2 flows the labels in rows that wrap.
        var manager = LinearLayoutManager(requireActivity())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = manager

        var manager2 = FlexboxLayoutManager(requireActivity())
        manager2.flexDirection = FlexDirection.ROW
        manager2.flexWrap = FlexWrap.WRAP
        rv2.layoutManager = manager2

        // The adapters start with the current field lists; setData later swaps in the fetched
        // lists through setNewData.
        adapter = LabelAdapter2(list)
        adapter2 = GiftAdapter(list2)
        adapter.bindToRecyclerView(rv2)
        adapter2.bindToRecyclerView(rv)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_data
    }
}
