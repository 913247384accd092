/*
 * Shows a screen with an auto-playing image banner, four service tiles and a category tile, and
 * closes it with a spin-and-collapse animation. The presenter is attached in the init block and
 * detached in onDestroy; setData is the contract's View callback that receives the banner and
 * skill lists and fills the banner and tiles. The tile click handlers read list3, so they do
 * nothing until setData has stored at least four entries. Pressing img_publish spins the five
 * icons, then showOpenAnim scatters and shrinks them, and the activity finishes when the
 * img_publish rotation ends.
 */
package com.prireto.yuewan.ui.activity

import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Banner2
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.mvp.contract.OneKeyContract
import com.prireto.yuewan.mvp.presenter.OneKeyPresenter
import com.prireto.yuewan.util.GlideImageLoader
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_one_key.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class OneKeyActivity : BaseActivity(), OneKeyContract.View {

    /**
     * Edges of img_publish's locally visible rectangle, written by showOpenAnim and read only
     * there to size each icon's travel distance.
     */
    private var closeBottom = 0
    private var closeRight = 0
    private var closeTop = 0
    private var images = arrayListOf<String>()
    private var titles = arrayListOf<String>()
    /**
     * Holds one bean per service tile in tile order (index 0 for tv_1/text1 through index 3 for
     * tv_4/text4). It stays empty when fewer than four skills arrive.
     */
    private var list3 = ArrayList<HomeSortBean>()
    private var bannerList2 = ArrayList<Banner2>()

    var vip_rank = "0"

    /**
     * Created lazily but first touched in the init block, so the presenter exists and is attached
     * as soon as the activity object is built.
     */
    private val mPresenter by lazy {
        OneKeyPresenter(this)
    }

    override fun start() {
    }

    /**
     * Replaces the banner data and rebuilds the four service tiles from the first four skills; any
     * entries past index 3 are ignored.
     */
    override fun setData(info: BannerBean) {

        bannerList2 = info.banner_list

        val skill_list = info.skill_list

        // Cleared first so a repeated call never leaves stale or doubled tile beans behind.
        list3.clear()
        // With three or fewer skills no tile is filled and list3 stays empty, so the getOrNull
        // lookups in the tile handlers return null and their clicks start nothing.
        if (skill_list.size >= 4) {
            list3.add(HomeSortBean(skill_list[0].pic, skill_list[0].id, skill_list[0].introduction, skill_list[0].server_type, skill_list[0].name, skill_list[0].banner, skill_list[0].need_drink))
            XImage.headImage(tv_1, skill_list[0].pic, 1)
            text1.text = skill_list[0].name

            list3.add(HomeSortBean(skill_list[1].pic, skill_list[1].id, skill_list[1].introduction, skill_list[1].server_type, skill_list[1].name, skill_list[1].banner, skill_list[1].need_drink))
            XImage.headImage(tv_2, skill_list[1].pic, 1)
            text2.text = skill_list[1].name

            list3.add(HomeSortBean(skill_list[2].pic, skill_list[2].id, skill_list[2].introduction, skill_list[2].server_type, skill_list[2].name, skill_list[2].banner, skill_list[2].need_drink))
            XImage.headImage(tv_3, skill_list[2].pic, 1)
            text3.text = skill_list[2].name


            list3.add(HomeSortBean(skill_list[3].pic, skill_list[3].id, skill_list[3].introduction, skill_list[3].server_type, skill_list[3].name, skill_list[3].banner, skill_list[3].need_drink))
            XImage.headImage(tv_4, skill_list[3].pic, 1)
            text4.text = skill_list[3].name
        }

        setBanner(info.banner_list)
    }

    /**
     * Copies each banner's image into images in the same order as bannerList, so a click position
     * from the banner indexes straight back into bannerList.
     */
    private fun setBanner(bannerList: ArrayList<Banner2>) {
        images.clear()
        titles.clear()

        for (b in bannerList) {
            images.add(b.img)
            titles.add("b.name")
        }

        banner?.setBannerStyle(1)
        banner?.setImageLoader(GlideImageLoader())
        banner?.setImages(images)
        banner?.setBannerAnimation(Transformer.DepthPage)
        banner?.setBannerTitles(titles)
        banner?.isAutoPlay(true)
        // Each slide stays up for 6000 ms before auto-play moves on.
        banner?.setDelayTime(6000)
        banner?.setIndicatorGravity(6)
        banner?.start()

        // Open type "2" opens WebActivity2 with the article id, "3" opens VideoPlayActivity with
        // the image as thumbnail and the url as source, and any other type does nothing.
        banner?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                val b = bannerList[position]

                when (b.open_type) {
                    "2" -> {//默认打开
                        startActivity<WebActivity2>("article_id" to b.article_id)
                    }
                    "3" -> {//视频播放
                         startActivity<VideoPlayActivity>("video_thumb" to b.img,"video_url" to b.url)
                    }
                }
            }
        })
    }

    override fun initView() {
        iv_left5.onClick {
            finish()
        }
    }

    override fun initData() {
        val params = HttpParams()

        // The token is null when LoginUtils.getUser() returns null, and it is put into the params
        // as it is.
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", 2)
        mPresenter.getData("/Api/Index/index_data", params)

        // Hides all five labels, then spins each icon a full turn in 500 ms. Each of the five
        // rotations calls showOpenAnim when it ends, so the close animation is started once per
        // icon.
        img_publish.onClick {
            text1.visibility=View.GONE
            text2.visibility=View.GONE
            text3.visibility=View.GONE
            text4.visibility=View.GONE
            text5.visibility=View.GONE
            for (view in textViews) {
                val rotateAnimation = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotateAnimation.interpolator = LinearInterpolator()
                rotateAnimation.duration = 500
                rotateAnimation.fillAfter = true
                rotateAnimation.startOffset = (10).toLong()

                view.animation = rotateAnimation

                rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        showOpenAnim(80)
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }
        }

        // textViews is filled in this order, and showOpenAnim picks each icon's direction by its
        // index here, so reordering these calls changes where each icon flies.
        textViews.add(tv_1)
        textViews.add(tv_2)
        textViews.add(tv_3)
        textViews.add(tv_4)
        textViews.add(tv_5)
        // The fifth tile, icon or label, always opens Classify2Activity and does not depend on
        // loaded data.
        text5.onClick {
            startActivity<Classify2Activity>()
        }
        tv_5.onClick {
            startActivity<Classify2Activity>()
        }
        tv_1.onClick {
            list3.getOrNull(0)?.let { startActivity<BillActivity>("bean" to it) }
        }
        text1.onClick {
            list3.getOrNull(0)?.let { startActivity<BillActivity>("bean" to it) }
        }
        tv_2.onClick {
            list3.getOrNull(1)?.let { startActivity<BillActivity>("bean" to it) }
        }
        text2.onClick {
            list3.getOrNull(1)?.let { startActivity<BillActivity>("bean" to it) }
        }
        tv_3.onClick {
            list3.getOrNull(2)?.let { startActivity<BillActivity>("bean" to it) }
        }
        text3.onClick {
            list3.getOrNull(2)?.let { startActivity<BillActivity>("bean" to it) }
        }
        tv_4.onClick {
            list3.getOrNull(3)?.let { startActivity<BillActivity>("bean" to it) }
        }
        text4.onClick {
            list3.getOrNull(3)?.let { startActivity<BillActivity>("bean" to it) }
        }
    }

    /**
     * Initialized when the activity is constructed, so it exists, still empty, before initData
     * adds the icons.
     */
    private val textViews = ArrayList<ImageView>()

    /**
     * Gives each icon a 3000 ms set that shrinks it about its centre and moves it by 1.5 times an
     * edge of img_publish's visible rectangle. For example, with right = 100, bottom = 100 and top
     * = 0, icon 0 moves (150, 0), icon 1 (150, 150), icon 2 (0, 150), icon 3 (-150, 150) and icon
     * 4 (-150, 0).
     */
    internal fun showOpenAnim(dp: Int) {
        val rect = Rect()
        img_publish.getLocalVisibleRect(rect)

        closeRight = rect.right
        closeBottom = rect.bottom
        closeTop = rect.top
        val size = textViews.size
        // Any index past 4 falls to the else branch and only shrinks, with no movement.
        for (i in 0 until size) {
            val animationSet = AnimationSet(true)
            val translateAnimation: TranslateAnimation
            when (i) {
                1 -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeRight * 1.5).toFloat(), Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeBottom * 1.5).toFloat())
                2 -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeBottom * 1.5).toFloat())
                3 -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (-closeRight * 1.5).toFloat(), Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeBottom * 1.5).toFloat())
                4 -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (-closeRight * 1.5).toFloat(), Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeTop * 1.5).toFloat())
                0 -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeRight * 1.5).toFloat(), Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (closeTop * 1.5).toFloat())
                else -> translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f)
            }

            val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

            animationSet.let {
                it.addAnimation(scaleAnimation)
                it.addAnimation(translateAnimation)
                it.duration = 3000
                it.fillAfter = true
                // Tension 1 lets the scale and move go slightly past their targets before
                // settling.
                it.interpolator = OvershootInterpolator(1f)
            }

            textViews[i].startAnimation(animationSet)
        }

        // Turns img_publish a quarter turn in 500 ms. The finish in its end listener is tied to
        // this rotation, not to the 3000 ms icon sets, so the activity closes about half a second
        // after this call.
        var rotateAnimaion2 = RotateAnimation(0F, 90F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimaion2.duration = 500
        rotateAnimaion2.fillAfter = true
        rotateAnimaion2.startOffset = (10).toLong()
        img_publish.animation = rotateAnimaion2

        rotateAnimaion2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The icons are hidden just before finish(), so they do not stay visible at their
                // final positions while the activity closes.
                tv_1.visibility = View.GONE
                tv_2.visibility = View.GONE
                tv_3.visibility = View.GONE
                tv_4.visibility = View.GONE
                tv_5.visibility = View.GONE
                finish()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    /**
     * Runs at construction, before any lifecycle callback, so the presenter already holds its view
     * when initData calls getData.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Detaching after super.onDestroy() lets the presenter drop its reference to this activity
     * once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_one_key
}
