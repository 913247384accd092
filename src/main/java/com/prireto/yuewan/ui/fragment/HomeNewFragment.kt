/*
 * Home tab screen showing a two-column grid of listings under a header that holds an image
 * carousel and a horizontal category strip. lazyLoad builds the grid adapter and attaches the
 * header and footer views, which creates adapter2, banner and xinx. It then fires two presenter
 * requests, and the two setData overloads receive their results. Initial load, pull-to-refresh and
 * update each reset page p to 1 and reissue both requests. sex1 and region_id filter the listing
 * request and can be changed from outside before calling update.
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
import com.prireto.yuewan.mvp.contract.HomeNewContract
import com.prireto.yuewan.mvp.presenter.HomeNewPresenter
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
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_home_recommend.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class HomeNewFragment : BaseFragment(), HomeNewContract.View {
    /**
     * Created on first use in initView; requireActivity means the fragment must already be
     * attached by then.
     */
    private val mPresenter by lazy { HomeNewPresenter(requireActivity()) }

    /**
     * Assigned inside getHead, which runs during lazyLoad, so setData(BannerBean) arriving before
     * lazyLoad would hit an uninitialized property.
     */
    lateinit var adapter2: HomeHeadAdapter
    lateinit var adapter: HomeAdapter
    var list: ArrayList<HomeBean> = ArrayList()
    private var list3: ArrayList<HomeSortBean> = ArrayList()
    var banner: Banner? = null

    var rv2: RecyclerView? = null
    var xinx: TextView? = null

    /**
     * Sent as the sex filter; lazyLoad sets it opposite to the logged-in user's sex, so user sex
     * "1" gives 2 and anything else, including no user, gives 1.
     */
    private  var sex1 = 1


    var region_id = ""
    /**
     * The JVM name avoids a clash with the setRegion_id(String) setter Kotlin already generates
     * for the var above.
     */
    @JvmName("region_id") fun setRegion_id(region_id: String) { this.region_id = region_id }
    /**
     * Parsed as an integer when the custom category entry is tapped; while it is still "0", that
     * tap shows the VIP dialog instead.
     */
    var vip_rank2 = "0"
    private var images: ArrayList<String> = ArrayList()//图片资源
    private var titles: ArrayList<String> = ArrayList()//标题资源
    private var bannerList2: ArrayList<Banner2> = ArrayList()
    private var activity2: MainActivity? = null
    override fun setData(info: ArrayList<HomeBean>) {
        // The footer text stays hidden until the first listing result arrives; the null-safe call
        // does nothing if getFoot has not run.
        xinx?.visibility=View.VISIBLE
        adapter.setNewData(info)
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_recommend
    override fun setData(info: BannerBean) {
        // Stores the VIP rank and persists rose_value in preferences for use elsewhere.
        vip_rank2 = info.vip_rank
        PreferenceUtils.putString("rose_value", info.rose_value)
        bannerList2 = info.banner_list
        // Cleared first so repeated refreshes rebuild the strip instead of appending duplicates.
        list3.clear()
        setBanner(info.banner_list)
       info.skill_list.forEach {
           list3.add(HomeSortBean(it.pic,it.classify_id,it.introduction,it.server_type,it.name,it.banner,it.need_drink))
       }

        // Two entries are appended after the skills, and the click handler routes by position
        // rather than by these ids. For example, 5 skills give size 7: position 5 is custom and
        // position 6 is more.
        list3.add(HomeSortBean("-1", "-1", "-1","-1", "自定义","",""))
        list3.add(HomeSortBean("-2", "-2", "-2","-2", "更多","",""))
        adapter2.setNewData(list3)
    }

    private fun getFoot(): View {
        var item = View.inflate(requireActivity(), R.layout.foot_item, null)
        xinx=item.find(R.id.xinx)
        return item
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        sex1 = if (LoginUtils.getUser()?.sex == "1") {
            2
        } else {
            1
        }
        // Assumes the host activity is MainActivity and that its area_id is non-null; otherwise
        // this line throws.
        activity2 = activity as MainActivity
        region_id = activity2?.area_id!!
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            getNet2()
            // Ends the refresh indicator after 2000 ms whether or not the responses have arrived.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(false)
        }
        rv.layoutManager = GridLayoutManager(requireActivity(), 2)

        adapter = HomeAdapter(list)
        // The header must be attached before binding; building it also initializes banner, rv2 and
        // adapter2.
        adapter.addHeaderView(getHead())
        adapter.addFooterView(getFoot())
        // Binding the adapter to rv sets the adapter on the RecyclerView.
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as HomeBean
            requireActivity().startActivity<UserProfilesActivity>("member_id" to bean.id,"name" to bean.nick_name)
        }
        p = 1
        getNet()
        getNet2()
    }
    private fun getNet2() {
        val httpParams = HttpParams()
        httpParams.put("token", LoginUtils.getUser()?.token)
        httpParams.put("type", 1)
        mPresenter.getData2("/Api/Index/index_data", httpParams)
    }

    private fun getNet() {
        val httpParams = HttpParams()
        httpParams.put("token", LoginUtils.getUser()?.token)
        httpParams.put("p", p)
        httpParams.put("type", 1)
        httpParams.put("sex", sex1)
        // The region filter is sent only when non-empty, so an empty region_id requests all
        // regions.
        if (region_id.isNotEmpty()) {
            httpParams.put("region_id", region_id)
        }


        mPresenter.getData("Api/Index/get_server_list", httpParams)
    }
    private fun getHead(): View {
        var item = View.inflate(requireActivity(), R.layout.home_head, null)
        banner = item.find(R.id.banner)
        rv2 = item.find<RecyclerView>(R.id.rv2)



        var layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv2?.layoutManager = layoutManager
        adapter2 = HomeHeadAdapter(list3)
        adapter2.bindToRecyclerView(rv2)
        adapter2.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position]

                // the last two entries are the "more" and "custom" items appended in setData
                if (position == list3.size - 1) {
                    requireActivity().startActivity<Classify2Activity>()
                } else if (position == list3.size - 2) {
                    // Users with a rank above zero go to the custom bill screen; others get the
                    // upgrade dialog.
                    if (vip_rank2.toInt()  > 0) {
                        requireActivity().startActivity<BillCustomActivity>()
                    } else {
                        getDialogDate3()
                    }
                } else {
                    requireActivity().startActivity<BillActivity>("bean" to bean)
                }

        }
        return item
    }
    /**
     * The confirm button closes the dialog and opens the VIP center with state 0; the image button
     * only closes it.
     */
    fun getDialogDate3() {
        val item: View = LayoutInflater.from(context).inflate(R.layout.flower2, null)
        val tvYes = item.findViewById<TextView>(R.id.tv_yes)
        val imageView3 = item.findViewById<ImageView>(R.id.imageView3)
        val builder = AlertDialog.Builder(context).create()
        val window = builder.window
        if (window != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        builder.setView(item)


        tvYes.onClick {
            builder.dismiss()
              requireActivity().startActivity<VipCenterActivity>("state" to 0)
        }
        imageView3.onClick {
            builder.dismiss()
        }

        builder.show()

    }
    private fun setBanner(bannerList: ArrayList<Banner2>) {
        // Both lists are cleared so each call replaces the carousel contents rather than extending
        // them.
        images.clear()
        titles.clear()
        bannerList?.forEach {
            images.add(it.img)
            titles.add("b.name")
        }
        banner?.setBannerStyle(1) //设置指示器的显示方式
        banner?.setImageLoader(GlideImageLoader()) //设置图片加载器
        banner?.setImages(images) //设置数据源
        banner?.setBannerAnimation(Transformer.DepthPage) //设置轮播样式
        banner?.setBannerTitles(titles) //设置轮播要显示的标题
        banner?.isAutoPlay(true) //设置是否自动轮播
        banner?.setDelayTime(6000) //设置轮播时间
        banner?.setIndicatorGravity(6) //设置指示器的位置
        banner?.start()
        // it is the carousel index into the bannerList passed in. open_type "2" opens an article
        // by id, "3" plays a video, and any other value does nothing.
        banner?.setOnBannerListener {
            val b = bannerList[it]
            when (b.open_type) {
                "2" -> {
                    requireActivity().startActivity<WebActivity2>("article_id" to b.article_id)
                }
                "3" -> {
                    requireActivity().startActivity<VideoPlayActivity>("video_thumb" to b.img, "video_url" to b.url)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter callbacks from reaching this destroyed view.
        mPresenter.detachView()
    }

    fun setSex(i: Int) {
        // Only stores the value; it takes effect on the next getNet, for example via update.
        sex1 = i

    }

    fun update(){
        // adapter exists only after lazyLoad, so calling update earlier does nothing.
        if (::adapter.isInitialized){
            p = 1
            getNet()
            getNet2()
        }
    }
}
