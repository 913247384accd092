/*
 * Shows the home recommendation tab: a two-column grid of people, with a header holding an image
 * carousel and a horizontal category strip, and a footer text. initView attaches the presenter,
 * then lazyLoad builds the header, footer and adapters and fires two requests whose results come
 * back through the two setData overloads. The BannerBean result fills the carousel, the category
 * list list3 and vip_rank2, while the HomeBean result replaces the grid. The category adapter is
 * created in getHead, so it must exist before setData(BannerBean) runs, and sex1 and region_id
 * filter the next list request.
 */
package com.prireto.yuewan.ui.fragment

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.HomeAdapter
import com.prireto.yuewan.adapter.HomeHeadAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.Banner2
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeBean
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.mvp.contract.HomeRecommendContract
import com.prireto.yuewan.mvp.presenter.HomeRecommendPresenter
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.BillCustomActivity
import com.prireto.yuewan.ui.activity.Classify2Activity
import com.prireto.yuewan.ui.activity.MainActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.ui.activity.VipCenterActivity
import com.prireto.yuewan.ui.activity.WebActivity2
import com.prireto.yuewan.util.GlideImageLoader
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.lzy.okgo.model.HttpParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_home_recommend.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class HomeRecommendFragment : BaseFragment(), HomeRecommendContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_recommend
    }

    /**
     * Created in lazyLoad; setData(ArrayList<HomeBean>) throws if it runs earlier.
     */
    lateinit var adapter: HomeAdapter

    private val mPresenter by lazy {
        HomeRecommendPresenter(requireActivity())
    }

    /**
     * Replaces the grid contents and reveals the footer text only once list data has arrived.
     */
    override fun setData(info: ArrayList<HomeBean>) {
        xinx?.visibility = View.VISIBLE
        adapter.setNewData(info)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    lateinit var adapter2: HomeHeadAdapter

    private var bannerList2 = ArrayList<Banner2>()

    /**
     * Saves rose_value to preferences and keeps vip_rank for the custom-entry click check.
     */
    override fun setData(info: BannerBean) {
        var rose_value = info.rose_value
        PreferenceUtils.putString("rose_value", rose_value)
        bannerList2 = info.banner_list
        //每次setBanner是吧images的数据清除了
        list3.clear()
        vip_rank2 = info.vip_rank
        setBanner(info.banner_list)
        info.skill_list.forEach {
            list3.add(HomeSortBean(it.pic, it.classify_id, it.introduction, it.server_type, it.name, it.banner, it.need_drink))
        }
        // Two extra entries follow the skills. With 3 skills, list3 holds 5 items: position 3 is
        // "自定义" and position 4 is "更多". The click handler finds them by position, not by their
        // "-1"/"-2" ids.
        list3.add(HomeSortBean("-1", "-1", "-1", "-1", "自定义", "", ""))
        list3.add(HomeSortBean("-2", "-2", "-2", "-2", "更多", "", ""))
        adapter2.setNewData(list3)
    }

    override fun initView() {
        // Must run before lazyLoad sends requests so the presenter has a view to call back.
        mPresenter.attachView(this)
    }

    private var activity2: MainActivity? = null
    var list = ArrayList<HomeBean>()

    private var sex1 = 0
    var vip_rank2: String = "0"
    override fun lazyLoad() {
        var user = LoginUtils.getUser()
        // A user whose sex is "1" gets filter 2. Every other value, including no logged-in user,
        // gets 1.
        sex1 = if (user?.sex == "1") {
            2
        } else {
            1
        }
        // Assumes the host is MainActivity. The cast or the !! throws if it is not, or if the
        // fragment is detached.
        activity2 = activity as MainActivity
        region_id = activity2?.getArea_id()!!
        // Pull-to-refresh goes back to page 1, reloads both requests, ends the animation after
        // 2000 ms and turns load-more off.
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            getNet2()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(false)
        }
        p = 1
        getNet()
        getNet2()

        rv.layoutManager = GridLayoutManager(requireActivity(), 2)
        // The header and footer are added before binding so they appear around the grid from the
        // first layout.
        adapter = HomeAdapter(list)
        //헤드뷰, 바를 추가
        adapter.addHeaderView(getHead())
        adapter.addFooterView(getFoot())

        adapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as HomeBean
            // Opens the tapped person's profile with their id and nickname.
            startActivity<UserProfilesActivity>("member_id" to bean.id, "name" to bean.nick_name)
        }
        //어답터와 리싸이클러 뷰를 바인딩
        adapter.bindToRecyclerView(rv)

    }

    /**
     * Set by getFoot and stays hidden until list data arrives.
     */
    var xinx: TextView? = null
    private fun getFoot(): View? {
        var view = View.inflate(requireActivity(), R.layout.foot_item, null)
        xinx = view.findViewById(R.id.xinx)
        return view
    }

    /**
     * Requests carousel and category data. The token is null when no user is logged in.
     */
    private fun getNet2() {
        var params = HttpParams()
        var user = LoginUtils.getUser()
        var token1 = user?.token
        params.put("token", token1)
        params.put("type", 0)
        mPresenter.getData2("/Api/Index/index_data", params)
    }

    /**
     * Requests the grid list filtered by sex1, and by region_id only when it is non-empty.
     */
    private fun getNet() {
        var params = HttpParams()
        var user = LoginUtils.getUser()
        var token1 = user?.token
        params.put("token", token1)
        params.put("type", 0)
        params.put("sex", sex1)
        if (region_id.length > 0) {
            params.put("region_id", region_id)
        }

        mPresenter.getData("Api/Index/get_server_list", params)
    }

    var banner: Banner? = null
    var rv2: RecyclerView? = null
    /**
     * Also creates adapter2 over the shared list3, which is why this must run before any
     * BannerBean result.
     */
    private fun getHead(): View? {
        var view = View.inflate(requireActivity(), R.layout.home_head, null)
        banner = view.findViewById(R.id.banner)

        rv2 = view.findViewById(R.id.rv2)
        var manager = LinearLayoutManager(requireActivity())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv2?.layoutManager = manager

        adapter2 = HomeHeadAdapter(list3)
        adapter2.bindToRecyclerView(rv2)
        adapter2.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as HomeSortBean
            // Last item opens the full category screen. The one before it opens the custom screen
            // only when vip_rank2 parses above 0; with "0" the VIP prompt appears instead. A
            // non-numeric rank makes toInt throw.
            if (position == list3.size - 1) {
                startActivity<Classify2Activity>()

            } else if (position == list3.size - 2) {
                if (vip_rank2.toInt() > 0) {
                    startActivity<BillCustomActivity>()
                } else {
                    getDialogDate3()
                }
            } else {
                startActivity<BillActivity>("bean" to bean)
            }

        }
        return view
    }

    /**
     * The transparent window lets the inflated layout supply its own background. Confirming opens
     * the VIP centre with state 0, and the image only dismisses.
     */
    fun getDialogDate3() {
        var view = LayoutInflater.from(context).inflate(R.layout.flower2, null)
        val view1 = view.findViewById<TextView>(R.id.tv_yes)
        val view2 = view.findViewById<ImageView>(R.id.mRemund)
        val dialog = AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)

        view1.onClick {
            dialog.dismiss()
            startActivity<VipCenterActivity>("state" to 0)
        }
        view2.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Cleared on every setBanner so repeated refreshes don't pile up images.
     */
    private var images = ArrayList<String>()
    private var titles = ArrayList<String>()

    /**
     * The carousel auto-plays every 6000 ms with a centred circle indicator. start() is called
     * after all settings are applied.
     */
    private fun setBanner(bannerList: ArrayList<Banner2>) {
        images.clear()
        titles.clear()
        bannerList.forEach {
            images.add(it.img)
            titles.add("b.name")
        }
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)

        with(banner) {
            this?.setImageLoader(GlideImageLoader())
            //이미지와 제목 집합을 설정
            this?.setImages(images)
            this?.setBannerAnimation(Transformer.DepthPage)

        }

        //글자설정
        banner?.setBannerTitles(titles)
        //자동재생설정
        banner?.isAutoPlay(true)
        //수행할 시간 설정
        banner?.setDelayTime(6000)
        banner?.setIndicatorGravity(BannerConfig.CENTER)
        banner?.start()
        // The click index maps into the bannerList passed to this call. open_type "2" opens an
        // article, "3" plays a video, and any other type does nothing.
        banner?.setOnBannerListener {
            val banner = bannerList[it]
            when (banner.open_type) {
                "2" -> {
                    startActivity<WebActivity2>("article_id" to banner.article_id)
                }
                "3" -> {
                    startActivity<VideoPlayActivity>("video_thumb" to banner.img, "video_url" to banner.url)
                }
            }
        }
    }

    /**
     * Set from MainActivity in lazyLoad or through the setter below, and read on the next getNet.
     */
    var region_id: String = ""
    /**
     * JvmName gives Java callers this setter under the name region_id.
     */
    @JvmName("region_id") fun setRegion_id(region_id: String) { this.region_id = region_id }
    /**
     * Shared by adapter2 and setData. It is cleared and rebuilt in place, so the adapter keeps the
     * same list object.
     */
    private var list3 = arrayListOf<HomeSortBean>()

    /**
     * Only changes the filter. The grid reloads on the next getNet, for example via update.
     */
    fun setSex(i: Int) {
        sex1 = i
    }

    // Reloads both lists only once the layout exists
    fun update() {
        if (refreshLayout != null) {
            // Going back to page 1 makes the reload start from the first page.
            p = 1
            getNet()
            getNet2()
        }
    }


}
