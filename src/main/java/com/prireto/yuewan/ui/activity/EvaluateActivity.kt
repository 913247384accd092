/*
 * Lets the user rate an order by picking one of three scores and one label, then submits the
 * rating through the presenter. start() requests the label list, and the presenter returns it to
 * setData(ArrayList), which refills the three-column grid. The submit button checks that both a
 * score and a label are chosen, then disables itself and posts the rating. setData(String) shows
 * the server message and closes the screen, while setError() re-enables the button so the user can
 * retry.
 */
package com.prireto.yuewan.ui.activity

import android.graphics.Color
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.CommentAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ComBean
import com.prireto.yuewan.mvp.contract.EvaluateContract
import com.prireto.yuewan.mvp.presenter.EvaluatePresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_evaluate.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class EvaluateActivity : BaseActivity(), EvaluateContract.View {
    lateinit var adapter: CommentAdapter
    private var score = 0.0
    /**
     * The init block reads the lazy presenter, so it is created and attached while the activity is
     * being constructed.
     */
    private val mPresenter by lazy {
        EvaluatePresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * The adapter and the item-click handler both read this list, so the click position always
     * indexes the data on screen.
     */
    var list = arrayListOf<ComBean>()
    var order_id = ""
    private var label_ids: String? = ""
    var content = ""

    /**
     * This needs adapter to be assigned in initData first, or the lateinit access throws.
     */
    override fun setData(info: ArrayList<ComBean>) {
        list = info
        adapter.setNewData(list)
    }

    override fun setData(info: String) {
        toast(info)
        finish()
    }

    override fun setError() {
        // This undoes the disable in the submit handler, so a failed submit can be retried.
        logo_in.isEnabled = true
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "订单评价"
    }

    override fun initData() {
        // Scores: 1 = bad, 3 = normal, 5 = good
        rating1.onClick {
            score = 1.0
            setRating(rating1, 1)
            setRating2(rating2, 0)
            setRating3(rating3, 0)
        }

        rating2.onClick {
            score = 3.0

            setRating(rating1, 0)
            setRating2(rating2, 1)
            setRating3(rating3, 0)
        }

        rating3.onClick {
            score = 5.0

            setRating(rating1, 0)
            setRating2(rating2, 0)
            setRating3(rating3, 1)
        }

        rv.layoutManager = GridLayoutManager(this, 3)
        adapter = CommentAdapter(list)

        adapter.bindToRecyclerView(rv)
        // This handler allows only one label at a time. It clears every state, marks the tapped
        // one, and keeps only that item's id in label_ids.
        adapter.setOnItemClickListener { adapter, view, position ->
            for (bean in list) {
                bean.state = 0
            }
            list[position].state = 1
            label_ids = list[position].id
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * State 0 shows grey text with the plain icon. Any other state shows the highlight color with
     * the "_s" icon.
     */
    private fun setRating(rating: TextView, state: Int) {
        if (state == 0) {
            rating.setTextColor(Color.parseColor("#666666"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_bad, rating, 1)
        } else {
            rating.setTextColor(Color.parseColor("#FF6A88"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_bad_s, rating, 1)
        }
    }

    private fun setRating2(rating: TextView, state: Int) {
        if (state == 0) {
            rating.setTextColor(Color.parseColor("#666666"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_normal, rating, 1)

        } else {
            rating.setTextColor(Color.parseColor("#FF6A88"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_normal_s, rating, 1)

        }
    }

    private fun setRating3(rating: TextView, state: Int) {
        if (state == 0) {
            rating.setTextColor(Color.parseColor("#666666"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_good, rating, 1)

        } else {
            rating.setTextColor(Color.parseColor("#FF6A88"))
            DrawableUtils.setTextImage(this, R.mipmap.score_ico_good_s, rating, 1)

        }
    }

    override fun start() {
        order_id = intent.getStringExtra("order_id")

        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type_id", 2)
        mPresenter.getData("Api/Order/getLabelSign", params)
        logo_in.onClick {
            // score stays 0.0 until a rating is tapped, since the taps only set 1.0, 3.0 or 5.0.
            if (score == 0.0) {
                toast("服务评价不能为空")
                return@onClick
            }
            if (label_ids.isNullOrBlank()) {
                toast("服务评价标签不能为空")
                return@onClick
            }

            // The button stays disabled until setError() re-enables it or setData(String) closes
            // the activity, which blocks duplicate submits.
            logo_in.isEnabled = false
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("order_id", order_id)
            params.put("score", score)
            params.put("label_ids", label_ids)
            params.put("is_anonymous", 1)
            mPresenter.getData2("Api/Order/addOrderComment", params)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }

    override fun layoutId(): Int {
        return R.layout.activity_evaluate
    }
}
