/*
 * Shows one shop's details, lets the user set a location for it, and returns the chosen shop to
 * the screen that opened it. initData reads the "ids" extra into shop_open_id, and start sends it
 * as "openshopid" to the presenter. The presenter answers through setData, which fills the views
 * and stores the name and url. Tapping desc opens LocationActivity, and its result fills shop_lat
 * and shop_lng. Tapping comit sends id, name, lat and lng back with result code 199, so start must
 * run after initData has set the id.
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent
import com.prireto.yuewan.R
import com.prireto.yuewan.baidumap.LocationActivity
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ShopDetailBean
import com.prireto.yuewan.mvp.contract.ShopDeatilContract
import com.prireto.yuewan.mvp.presenter.ShopDeatilPresenter
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_shop_deatil2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ShopDeatilActivity2 : BaseActivity(), ShopDeatilContract.View {
    /**
     * Created lazily, but the init block below reads it during construction, so it exists from the
     * start.
     */
    private val mPresenter: ShopDeatilPresenter by lazy { ShopDeatilPresenter(this) }

    init {
        // Attaches during construction, before onCreate; onDestroy detaches it, which pairs the
        // two over the activity's life.
        mPresenter.attachView(this)
    }

    /**
     * Set once from the launching intent, then used as the request key and as the "shop_id" in the
     * returned result.
     */
    var shop_open_id = ""
    var shop_name = ""
    /**
     * Both stay empty strings unless LocationActivity returns coordinates, so comit can send back
     * empty lat and lng.
     */
    var shop_lat = ""
    var shop_lng = ""
    /**
     * Holds business_url from the last setData; a dz tap before the data arrives passes an empty
     * url.
     */
    var url = ""
    /**
     * Keeps a second copy of the shop name, handed to LocationActivity under the key "text".
     */
    var text = ""
    /**
     * Presenter callback that fills the views and saves shop_name, url and text for the click
     * handlers.
     */
    override fun setData(info: ShopDetailBean) {
        XImage.loadImage(image, info.shop_pic, 1)
        name.text = info.shop_name
        shop_name = info.shop_name
        adr.text = info.city
        url = info.business_url
        desc.text = info.address
        text = info.shop_name
        dz.text = "网友点评（" + info.ugc_count + "）"
        rj.text = "人均：￥" + info.avg_price
        // The when matches exact double values, so only the eleven steps 0.0 to 5.0 by 0.5 change
        // the stars. Any other rating, such as 3.7, leaves every star as it was. In each branch s
        // is a full star, half is a half star and n is an empty one.
        when (info.avg_rating) {
            0.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_n)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            1.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            2.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            3.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            4.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            5.0 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_s)
            }
            // The half-step branches fill the whole stars below the rating, then one half star.
            // For 3.5, stars 1 to 3 are full, star 4 is half and star 5 is empty.
            0.5 -> {
                star1.setImageResource(R.mipmap.place_ico_score_half)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            1.5 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_half)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            2.5 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_half)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            3.5 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_half)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            4.5 -> {
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_half)
            }
        }
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "店铺详情"
    }

    override fun initData() {
        desc.onClick {
            // Request code 100 is passed, but onActivityResult checks only the result code.
            startActivityForResult<LocationActivity>(100, "text" to text)
        }
        // getStringExtra gives a platform type; if "ids" is missing, assigning null to this
        // non-null String throws.
        shop_open_id = intent.getStringExtra("ids")
        dz.onClick {
            startActivity<WebActivity3>("url" to url)
        }
    }

    override fun start() {
        val params = HttpParams()
        params.put("openshopid", shop_open_id)
        mPresenter.getData("Api/Dianping/getShopDetail", params)
        // Sends back whatever the fields hold when tapped, so lat and lng reflect only the most
        // recent location result.
        comit.onClick {
            val intent = Intent()
            intent.putExtra("shop_id", shop_open_id)
            intent.putExtra("shop_name", shop_name)
            intent.putExtra("shop_lat", shop_lat)
            intent.putExtra("shop_lng", shop_lng)
            setResult(199, intent)
            finish()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts any result whose resultCode is 100, whatever the request code was. "Iat" is
        // stored as latitude and "Ing" as longitude.
        if (resultCode == 100 && data != null) {
            val Ing = data.getStringExtra("Ing")
            val Iat = data.getStringExtra("Iat")
            shop_lat = Iat
            shop_lng = Ing
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_shop_deatil2
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attach made in init, so the view is no longer attached after destruction.
        mPresenter.detachView()

    }
}
