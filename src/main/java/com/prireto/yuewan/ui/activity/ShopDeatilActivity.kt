/*
 * Shows one shop's details from the server, lets the user pick a map location for it, and returns
 * the chosen shop to whichever screen opened this one. initData reads the shop id from the
 * launching intent's "ids" extra. start sends that id through the presenter, so it must run after
 * initData. The presenter answers through setData, which fills the views and stores the shop name
 * and review URL for later taps. Coordinates come back from LocationActivity through
 * onActivityResult, and the submit button packs id, name and coordinates into the result.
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

import kotlinx.android.synthetic.main.activity_shop_deatil.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ShopDeatilActivity: BaseActivity(), ShopDeatilContract.View {
    /**
     * Built lazily, but the init block touches it straight away, so it exists and is attached to
     * this view from construction until onDestroy detaches it.
     */
    private val mPresenter: ShopDeatilPresenter by lazy { ShopDeatilPresenter(this) }
    var shop_open_id = ""
    var shop_name = ""
    /**
     * Both coordinates stay empty strings until LocationActivity returns a result, so submitting
     * before that sends empty values.
     */
    var shop_lat = ""
    var shop_lng = ""
    var url = ""
    var text = ""
    init {
        mPresenter.attachView(this)
    }

    /**
     * The non-null assertions on shop_pic, shop_name and business_url throw NullPointerException
     * if the response lacks any of them, before the stars are set.
     */
    override fun setData(info: ShopDetailBean) {
        XImage.loadImage(image,info.shop_pic!!,1)
        name.text = info.shop_name
        shop_name = info.shop_name!!
        adr.text = info.city
        url = info.business_url!!
        desc.text = info.address
        // Sent to LocationActivity as the "text" extra, alongside the same name under "shop".
        text = info.shop_name!!
        // This label also opens the stored business URL when tapped (see initData).
        dz.text = "网友点评（${info.ugc_count}）"
        rj.text = "人均：￥${info.avg_price}"
        // Only whole and half ratings change the star icons
        when(info.avg_rating){
            // Branches match by exact Double equality, so a rating such as 3.7 matches none and
            // the five star icons keep whatever images they had.
            0.0->{
                star1.setImageResource(R.mipmap.place_ico_score_n)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            1.0->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            2.0->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            3.0->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            4.0->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            5.0->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_s)
            }

            0.5->{
                star1.setImageResource(R.mipmap.place_ico_score_half)
                star2.setImageResource(R.mipmap.place_ico_score_n)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            1.5->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_half)
                star3.setImageResource(R.mipmap.place_ico_score_n)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }

            2.5->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_half)
                star4.setImageResource(R.mipmap.place_ico_score_n)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            // Example: 3.5 gives three filled stars, a half star in the fourth slot and an empty
            // fifth.
            3.5->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_half)
                star5.setImageResource(R.mipmap.place_ico_score_n)
            }
            4.5->{
                star1.setImageResource(R.mipmap.place_ico_score_s)
                star2.setImageResource(R.mipmap.place_ico_score_s)
                star3.setImageResource(R.mipmap.place_ico_score_s)
                star4.setImageResource(R.mipmap.place_ico_score_s)
                star5.setImageResource(R.mipmap.place_ico_score_half)
            }
        }



    }
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "店铺详情"
    }


    override fun initData() {
        // Tapping the address opens LocationActivity with request code 100, but onActivityResult
        // checks only the result code, not this request code.
        desc.onClick {
            startActivityForResult<LocationActivity>(100,"text" to text, "shop" to shop_name)
        }
        shop_open_id = intent.getStringExtra("ids")
        dz.onClick {
            startActivity<WebActivity3>("url" to this@ShopDeatilActivity.url)
        }
    }

    /**
     * The shop id goes out under the "openshopid" key; the presenter reports back through setData.
     */
    override fun start() {
        var params = HttpParams()
        params.put("openshopid",shop_open_id)
        mPresenter.getData("Api/Dianping/getShopDetail",params)
        // Result code 199 together with the four extras is the reply the opening screen receives;
        // the submit button works even before details or a location have arrived.
        comit.onClick {
            val intent = Intent()
            intent.putExtra("shop_id",shop_open_id)
            intent.putExtra("shop_name",shop_name)
            intent.putExtra("shop_lat",shop_lat)
            intent.putExtra("shop_lng",shop_lng)
            setResult(199,intent)
            finish()
        }
    }
    override fun layoutId(): Int = R.layout.activity_shop_deatil

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any returning activity whose result code is 100 and that carries data updates the
        // coordinates, whichever request started it.
        if(resultCode==100&&data!=null){
            // Longitude is read from the "Ing" key and latitude from "Iat", each key spelled
            // exactly as the returning screen must write it.
            val shop_lng1 = data.getStringExtra("Ing")
            val shop_lat1 = data.getStringExtra("Iat")
            shop_lat = shop_lat1
            shop_lng = shop_lng1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here releases the presenter's hold on this view, which init attached at
        // construction.
        mPresenter.detachView()
    }
}
