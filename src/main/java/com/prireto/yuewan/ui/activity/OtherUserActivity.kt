/*
 * Shows another member's profile screen. initData reads request_id and member_id from the
 * launching intent. start sends the saved token and that request_id to the presenter's
 * checkMemberInfo call. setData, the View callback, fills the views from an OtherUseBean. The
 * presenter is created lazily, attached in init and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.OtherUseBean
import com.prireto.yuewan.mvp.contract.OtherUserContract
import com.prireto.yuewan.mvp.presenter.OtherUserPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_other_user.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class OtherUserActivity : BaseActivity(), OtherUserContract.View {
    var request_id=""
    var member_id=""

    override fun setData(info: OtherUseBean) {
        // When is_show is "0", the name and ID become one asterisk per character, so a 5-character
        // nick_id shows as "ID:*****", and the head image is not loaded.
        if(info.is_show=="0"){
            // Profile is hidden: show masks instead of the name and ID
            var ll=""
            for (i in 0 until info.nick_name.length) {

                ll+="*"
            }
            var ids=""
            (0 until info.nick_id.length).forEach {
                ids+="*"
            }
            name.text=ll
            tv_ids.text="ID:$ids"
        }else{
            XImage.headImage(head, info.photo_path, 1)
            name.text = info.nick_name
            tv_ids.text = "ID:"+info.nick_id
        }

        // Shows height and weight joined by "-", then two spaces and the constellation, e.g.
        // "170-60  Leo".
        sg.text = info.height+"-"+info.weight+"  "+info.constellation
        age.text = info.age
        description.text = info.signature
        credit.text ="信用积分:"+ info.credit_score
        if (info.is_career_auth=="0"){
            authentication.text="行业未认证"
        }else{
            authentication.text="行业已认证"
        }

        adr.text = info.province+info.region_name
        // Only sex "1" gets the men icon and the bg_1099 background; any other value, including an
        // empty one, takes the women branch.
        if (info.sex == "1") {
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
    }


    private val mPresenter by lazy {
        OtherUserPresenter(this)
    }

    /**
     * Touching mPresenter here builds the lazy presenter while the activity is being constructed,
     * before any lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text="三毛"
        iv_setting.setImageResource(R.mipmap.nav_ico_more)
    }

    override fun initData() {
        // start sends request_id, so it relies on this value being set first; member_id is stored
        // but never sent.
        request_id=intent.getStringExtra("request_id")
        member_id= intent.getStringExtra("member_id")
    }

    override fun layoutId(): Int = R.layout.activity_other_user

    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("request_id",request_id)
        mPresenter.getData("Api/Requests/checkMemberInfo", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
