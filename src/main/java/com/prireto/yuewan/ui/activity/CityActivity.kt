/*
 * Shows a city picker that lets the user choose a city from a letter-indexed list, a hot-city
 * grid, a search filter or their current location. initView asks the presenter for city data and
 * starts Baidu location. setData(City3Bean) builds the sorted, grouped list, its header and the
 * search adapter. A located city name is sent back to the presenter, which answers through
 * setData(CityBean). Every pick ends in back(), which returns the name and id to the caller with
 * result code 55.
 */
package com.prireto.yuewan.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.AddressAdapter3
import com.prireto.yuewan.adapter.AddressCityAdapter
import com.prireto.yuewan.adapter.SideBarCityAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.City2Bean
import com.prireto.yuewan.bean.City3Bean
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.CityModel
import com.prireto.yuewan.mvp.contract.CityContract
import com.prireto.yuewan.mvp.presenter.CityPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.SideCityBar
import com.github.stuxuhai.jpinyin.PinyinException
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.lzy.okgo.model.HttpParams

import java.util.Collections

import kotlinx.android.synthetic.main.activity_city.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CityActivity : BaseActivity(), CityContract.View, SideCityBar.OnchangeString {
    override fun setTextShow(b: Boolean) {
    }

    private val mPresenter by lazy { CityPresenter(this) }

    /**
     * The init block runs while the activity is being constructed, so touching mPresenter here
     * creates the lazy presenter and attaches the view before any lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: City3Bean) {
        nameSting = info.all_city
        getAllData()
        rv_search.layoutManager = LinearLayoutManager(this)
        adapter3 = AddressAdapter3(cityNeam)
        adapter3?.bindToRecyclerView(rv_search)
        //点击事件
        adapter3?.setOnItemClickListener { adapter, view, position ->
            city = cityNeam[position]
            // first throws if no entry has this name; cityNeam is filled only from nameSting
            // names, so a match exists as long as nameSting is not replaced in between.
            region_id = nameSting.first { it.area_name == city }.area_id
            back()
            //关闭键盘
            closeKeyBord(tv_to_search, this)
        }

        adapter2?.setNewData(info.hot_city)


    }

    /**
     * Receives the id that the presenter resolved for the located city; region_id2 stays empty
     * until this runs, and the header click checks that.
     */
    override fun setData(info: CityBean) {

        tvLAddress?.text=info.area_name

        region_id2=info.area_id

    }

    override fun start() {
    }

    var list: ArrayList<CityModel> = ArrayList()
    /**
     * Maps each first letter to the index of the first city with that letter in list, filled by
     * getAllData.
     */
    var map: HashMap<String, Int> = HashMap()
    var adapter: SideBarCityAdapter? = null
    var adapter2: AddressCityAdapter? = null
    private var rv_address: RecyclerView? = null
    private var tvLAddress: TextView? = null
    var search: String? = null
    var mLocClient: LocationClient? = null
    private var myListener: MyLocationListenner = MyLocationListenner()
    var type=0



    override fun layoutId(): Int {
        return R.layout.activity_city
    }
    private var cityNeam : ArrayList<String> = ArrayList()
    private var adapter3:AddressAdapter3?=null
    private var nameSting: ArrayList<City2Bean> = ArrayList()
    private var region_id2: String="";
    private var region_id: String = "";
    private var city: String? = null

    override fun initView() {

        val params = HttpParams()
        params.put("token",LoginUtils.getUser()?.token)
        mPresenter.getData("Api/Index/getHotCity", params)

        tv_title.text = "城市列表"
        iv_left.onClick {
            //关闭键盘
            closeKeyBord(tv_to_search, this@CityActivity)
            finish()
        }
        sity_bay.textView = t1

        sity_bay.setOnChangeLis(this)

        //点击事件
        adapter?.setOnItemClickListener { adapter, view, position ->
            city = list[position].name
            region_id = list[position].area_id!!
            back()
        }
        //初始化定位sdk
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener)
        var option = LocationClientOption()
        option.addrType = "all"//返回的定位结果包含地址信息
        option.isOpenGps = true//打开gps
        option.setCoorType("bd09ll")//设置坐标类型
        mLocClient?.setLocOption(option)
        // Location results arrive asynchronously in myListener, which stops the client after the
        // first usable city.
        mLocClient?.start()
        mLocClient?.requestLocation()

    }

    override fun initData() {

        tv_to_search.addTextChangedListener(object : TextWatcher {
            // Blank input shows the full grouped list again; any other input filters names into
            // the search list and hides the grouped one.
            override fun afterTextChanged(s: Editable) {
                search=tv_to_search.text.toString()
                if(search.isNullOrBlank()){
                    rv_search.visibility=View.GONE
                    l1.visibility=View.VISIBLE
                }else{
                    setCityData()
                    rv_search.visibility=View.VISIBLE
                    l1.visibility= View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

    }

    /**
     * Rebuilds cityNeam in place, keeping every name that contains the typed text as a substring.
     * search is non-null here because this runs only for non-blank input.
     */
    private fun setCityData(){

        cityNeam.clear()
        for(e in nameSting){
            if(e.area_name.contains(search!!)){
                cityNeam.add(e.area_name)
            }
        }
        adapter3?.setNewData(cityNeam)
    }
    /**
     * The sidebar letter is turned into a data index, then shifted by the header count because the
     * header takes the first row. For example, if "B" starts at index 5 with one header, the list
     * scrolls to 6. An unknown letter scrolls to the top.
     */
    override fun getChangeString(s: String?) {
        var position = getCurrentPosition(s!!)
        if (position != -1) {
            l1.scrollToPosition(position!! + (adapter?.headerLayoutCount ?: 0))
        } else {
            l1.scrollToPosition(0)
        }
    }

    private fun getCurrentPosition(s: String): Int? {
        return if (map.get(s)!=null) {
            map.get(s)
        } else {
            -1
        }
    }

    /**
     * Each city is tagged with the upper-cased first letter of its short pinyin, or "#" if
     * conversion fails or gives no A–Z letter. The cities are then sorted by that tag and grouped.
     * nameSting must not be empty, since list[0] is read after sorting.
     */
    private fun getAllData() {

        list = ArrayList()

        for (i in 0 until nameSting.size) {
            val model = CityModel()

            model.name = nameSting.get(i).area_name
            model.area_id=nameSting.get(i).area_id
            var name: String? = null
            try {
                name = PinyinHelper.getShortPinyin(nameSting.get(i).area_name)
            } catch (e: PinyinException) {
                e.printStackTrace()
            }

            // A null pinyin result falls back to '#'; an empty string would make substring throw.
            var firstChar = name?.substring(0, 1)?.toUpperCase()?.get(0) ?: '#'


            if (firstChar in 'A'..'Z') {
                model.fistletter = firstChar.toString()
            } else {
                model.fistletter = "#"
            }
            list.add(model)
        }

        // Collections.sort is stable, so cities keep their server order within one letter; "#"
        // sorts before "A" because its character code is lower.
        Collections.sort(list, Comparator<CityModel> { o1, o2 -> o1.fistletter!!.compareTo(o2.fistletter!!) })
        var mark = list[0].fistletter
        list[0].state = 1
        map[mark!!] = 0
        // Starts at 0 with mark already set to the first tag, so the first item matches and is
        // skipped. Each later tag change marks that item as a group head (state 1) and records its
        // index in map.
        for (i in 0 until list.size) {
            val temp = list[i].fistletter
            if (mark != temp) {
                mark = temp
                list[i].state = 1
                map[mark!!] = i
            }
        }

        adapter = SideBarCityAdapter(list)
        l1.layoutManager = LinearLayoutManager(this)
        adapter?.bindToRecyclerView(l1)
        adapter?.addHeaderView(getHeadView())
        adapter?.setOnItemClickListener { adapter, view, position ->
            city = list[position].name
            region_id = list[position].area_id!!
            back()
        }
    }

    /**
     * Builds the header holding the located-city label and a three-column hot-city grid; the
     * fields set here are the ones setData(CityBean) and setData(City3Bean) later fill.
     */
    private fun getHeadView(): View {
        val headView = LayoutInflater.from(this@CityActivity).inflate(R.layout.head_view2, null)
        rv_address = headView.findViewById(R.id.rv_address)
        tvLAddress=headView.findViewById(R.id.tv_l_address)
        tvLAddress?.onClick {
            if(region_id2.isNullOrBlank()){
               Toast.makeText(this@CityActivity,"定位失败无法获取到定位信息",Toast.LENGTH_SHORT).show()
            }else{
                // Chooses the located city using the id from setData(CityBean) and the label text.
                region_id=region_id2
                city=tvLAddress?.text.toString()
                back()
                finish()
            }


        }

        adapter2 = AddressCityAdapter()
        rv_address?.layoutManager = GridLayoutManager(this@CityActivity, 3)
        adapter2?.bindToRecyclerView(rv_address)
        adapter2?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as City2Bean
            city = data.area_name
            region_id = data.area_id
            back()
        }

        return headView
    }

    /**
     * Callers must check for result code 55 and read the "region_name" and "region_id" extras.
     */
    private fun back() {
        // The caller reads "region_name" and "region_id" once it sees result code 55.
        val intent = Intent()
        intent.putExtra("region_name",city)
        intent.putExtra("region_id",region_id)
        setResult(55, intent)
        finish()
    }

    inner class MyLocationListenner : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {

            // Null locations or locations without a city are ignored and the client keeps running;
            // the first usable city triggers one id lookup and stops the client.
            if (location!=null&&!location?.city.isNullOrEmpty()){
                // The presenter call is posted to the UI thread because the location callback may
                // arrive on another thread.
                runOnUiThread {
                    Log.e("MyLocationListenner",location?.city)
                    val params = HttpParams()
                    params.put("token",LoginUtils.getUser()?.token)
                    params.put("city_name",location?.city)
                    mPresenter.getData2("Api/Index/getCityCode", params)

                }
                mLocClient?.stop()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates and detaches the view so that late callbacks do not reach a
        // destroyed activity.
        mLocClient?.stop()
        mPresenter.detachView()
    }

    private fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hides the soft keyboard of the window that the given field belongs to.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0)
    }

}
