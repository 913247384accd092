/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and nearest address to the
 * calling activity. The location client delivers a fix every second to MyLocationListenner, which
 * records the city and, only while isFirstLoc is set, moves the map to the fix. Every finished map
 * move, whether dragged, animated by a list tap or by that first fix, drops a marker at the centre
 * and reverse-geocodes it; the POI list returned fills nearAddresses. A keyword search asks for
 * suggestions limited to the recorded city, shown in a second list whose taps also move the map.
 * Confirming returns the map centre with the first nearby address.
 */
package com.prireto.yuewan.baidumap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.prireto.yuewan.R
import com.prireto.yuewan.baidumap.adapter.NearAddressAdapter
import com.prireto.yuewan.baidumap.adapter.SearchAddressAdapter
import com.gyf.barlibrary.ImmersionBar

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Function: 地址选择页面
 */
class LocationActivity : Activity(), OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    // 定位相关
    private var mCurrentMode: MyLocationConfiguration.LocationMode? = null
    /**
     * Used both as the my-location icon and as the centre marker in onMapStatusChangeFinish, which
     * dereferences it with !!, so it has to be set before the first map move finishes.
     */
    private var mCurrentMarker: BitmapDescriptor? = null
    private var mBaiduMap: BaiduMap? = null
    // UI相关
    private var isFirstLoc = true // 是否首次定位
    private var mLocClient: LocationClient? = null
    private val myListener = MyLocationListenner()
    // 反向编码
    private var mSearch: GeoCoder? = null
    private var mPoiSearch: SuggestionSearch? = null
    /**
     * Holds the latest successful suggestion list; it is read only inside onGetSuggestionResult.
     */
    private var list: List<SuggestionResult.SuggestionInfo>? = null
// 城市
    private var cityName = ""
    // 附近地址集合
    private val nearAddresses = ArrayList<PoiInfo>()
    // 搜索的地址
    private val searchAddresses = ArrayList<SuggestionResult.SuggestionInfo>()
    // 搜索地址适配器
    private var searchAddressAdapter: SearchAddressAdapter? = null
    // 附近地址适配器
    private var nearAddressAdapter: NearAddressAdapter? = null

    /**
     * Null and not-found results return at once, and other error codes fall through without
     * effect. On success the search panel is shown, but the list is replaced only when non-empty,
     * so an empty result shows the panel with the earlier suggestions.
     */
    override fun onGetSuggestionResult(poiResult: SuggestionResult?) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            list = poiResult.allSuggestions
            val layout = findViewById<LinearLayout>(R.id.search_ll)
            layout.visibility = View.VISIBLE
            list?.let {
                if (!it.isEmpty()) {
                    searchAddresses.clear()
                    searchAddresses.addAll(it)
                    searchAddressAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The map SDK is initialised before setContentView because the inflated layout contains the
     * MapView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init()
        SDKInitializer.initialize(applicationContext)
        setContentView(R.layout.activity_service_location)
        val view = findViewById<TextView>(R.id.tv_title)
        view.text = "定位"
        initViewsAndEvents()
        initOnclick()
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(mContext: Activity) {
        // Any exception is swallowed: if no view has focus, currentFocus!! throws and the call
        // ends without hiding the keyboard.
        try {
            val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive) {
                if (mContext.currentFocus!!.windowToken != null) {
                    inputMethodManager.hideSoftInputFromWindow(mContext.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {
        }
    }


    private fun initOnclick() {
        findViewById<ImageView>(R.id.location_iv).onClick {
            Toast.makeText(this@LocationActivity, "正在定位中...", Toast.LENGTH_SHORT).show()
            // Fixes keep arriving every 1000 ms, so the map normally recentres within about a
            // second of the tap.
            isFirstLoc = true
        }
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).onClick {
            try {
                // Confirming returns the picked point, the map centre under the marker, with the
                // nearest address found around it. Until nearby addresses have been found, the
                // index fails and the catch shows the failure toast instead of returning a result.
                val target = mBaiduMap!!.mapStatus.target
                val poiInfo = nearAddresses[0]
                val bundle = Bundle()
                // Both coordinates are sent as strings under the keys Ing and Iat, and the same
                // address string goes under both address keys.
                bundle.putString("Ing", "" + target.longitude)
                bundle.putString("Iat", "" + target.latitude)
                bundle.putString("Address", poiInfo.address)
                bundle.putString("DetailedAddress", poiInfo.address)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(100, intent)
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@LocationActivity, "没有定位成功", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 搜索地址
         */
        val edt = findViewById<EditText>(R.id.search_et)
        // Returning false leaves the editor action unconsumed, so the IME's default handling still
        // runs after the search is started.
        edt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = edt.text.toString()
                    if (keyword.isBlank()) {
                        Toast.makeText(this@LocationActivity, "搜索地点不能为空", Toast.LENGTH_SHORT).show()
                    } else {
                        hideKeyboard(this@LocationActivity)
                        // Results arrive asynchronously in onGetSuggestionResult, registered in
                        // initViewsAndEvents.
                        mPoiSearch?.requestSuggestion(SuggestionSearchOption().city(cityName).keyword(keyword))
                    }
                }
                return false
            }
        })
    }

    private fun initViewsAndEvents() {
        findViewById<MapView>(R.id.mapView).showScaleControl(false)// 隐藏比例尺
        findViewById<MapView>(R.id.mapView).showZoomControls(false)

        mBaiduMap = findViewById<MapView>(R.id.mapView).map
        mSearch = GeoCoder.newInstance()
        mPoiSearch = SuggestionSearch.newInstance()
        // The activity itself receives both search callbacks, which is why it implements the two
        // listener interfaces.
        mPoiSearch!!.setOnGetSuggestionResultListener(this)
        mSearch!!.setOnGetGeoCodeResultListener(this)

        mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            override fun onMapStatusChangeStart(p0: MapStatus) {
            }

            override fun onMapStatusChange(p0: MapStatus) {
            }

            // Clearing the map first keeps exactly one marker on screen, since every overlay is
            // removed before the new one at the centre is added. Hiding the search panel returns
            // the user to the nearby list that the reverse geocode will refill.
            override fun onMapStatusChangeFinish(p0: MapStatus) {
                /**
                 * 地图滑动完成后的回调方法
                 */
                val layout = findViewById<LinearLayout>(R.id.search_ll)
                layout.visibility = View.GONE
                mBaiduMap!!.clear()
                mBaiduMap!!.addOverlay(MarkerOptions().position(p0.target).icon(mCurrentMarker!!))
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(p0.target))
            }
        })

        // The configuration is set but the location layer is then disabled, so fixes update
        // my-location data without drawing it; the only visible marker is the overlay added after
        // each move.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.home_server_ico_locate)
        mBaiduMap!!.setMyLocationConfigeration(
                MyLocationConfiguration(mCurrentMode, true, mCurrentMarker))

        // 关闭定位图层
        mBaiduMap!!.isMyLocationEnabled = false
        mLocClient = LocationClient(applicationContext)
        mLocClient!!.registerLocationListener(myListener)
        // Zoom 18 is applied before any fix, so the first recentre animation only changes the
        // centre.
        var mapStatus = MapStatus.Builder().zoom(18f).build()
        mBaiduMap!!.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
        val option = LocationClientOption()
        // GPS off with battery-saving mode; address output is requested so that location.city can
        // be filled, and a 1000 ms span makes fixes repeat rather than arrive once.
        option.setOpenGps(false)
        option.coorType = "bd09ll"
        option.setIsNeedAddress(true)
        option.setScanSpan(1000)
        option.locationMode = LocationClientOption.LocationMode.Battery_Saving
        mLocClient!!.locOption = option
        // From here fixes reach myListener until onDestroy stops the client.
        mLocClient!!.start()
        var view = findViewById<ListView>(R.id.near_address_list)
        nearAddressAdapter = NearAddressAdapter(this, nearAddresses)
        view.adapter = nearAddressAdapter
        // Both lists use near_list_empty_ll as their empty view.
        view.emptyView = findViewById<LinearLayout>(R.id.near_list_empty_ll)
        var view1 = findViewById<ListView>(R.id.near_address_list)
        view1.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val iterator = nearAddresses
                // Tapping a nearby address recentres the map on it; the finish callback then
                // reverse-geocodes that point and the list reloads around it.
                val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(iterator[position].location.latitude,
                        iterator[position].location.longitude))
                mBaiduMap!!.animateMapStatus(mapStatusUpdate)
            }
        })
        searchAddressAdapter = SearchAddressAdapter(this, R.layout.item_search_address, searchAddresses)
        var view2 = findViewById<ListView>(R.id.search_address_list_view)
        view2.adapter = searchAddressAdapter
        var view3 = findViewById<ListView>(R.id.search_address_list_view)
        // The same empty view as the nearby list is reused here.
        view3.emptyView = findViewById<LinearLayout>(R.id.near_list_empty_ll)
        var view4 = findViewById<ListView>(R.id.search_address_list_view)
        view4.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val iterator = searchAddresses
                // The map moves to the tapped suggestion, so confirming returns it as the new
                // centre.
                val pt = iterator[position].pt ?: return
                val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(pt.latitude,
                        pt.longitude))
                mBaiduMap!!.animateMapStatus(mapStatusUpdate)
            }
        })
    }

    /**
     * 定位SDK监听函数
     */
    inner class MyLocationListenner : BDLocationListener {

        /**
         * Called once per scan span; only the first fix after isFirstLoc is set moves the map, so
         * later fixes do not pull the map away from a point the user dragged to.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            // map view 销毁后不在处理新接收的位置
            if (location == null
                    || findViewById<MapView>(R.id.mapView) == null) {
                return
            }
            val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap!!.setMyLocationData(locData)
            // A fix without a city keeps the previously recorded one.
            cityName = location.city ?: cityName
            if (isFirstLoc) {
                isFirstLoc = false
                // 移动地图至用户当前位置
                val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
                mBaiduMap!!.animateMapStatus(mapStatusUpdate)
            }
        }
    }

    /**
     * 地理反编码查找附近地址
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // On failure the previous nearby list is left in place, so confirming still returns the
        // address found for an earlier centre.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this@LocationActivity, "抱歉，未能找到结果", 1).show()
            return
        }
        // 获取地理编码结果
        val poiList = result.poiList
        poiList?.let {
            // An empty POI list also leaves the previous entries in place rather than clearing
            // them.
            if (it.size > 0) {
                nearAddresses.clear()
                nearAddresses.addAll(it)
                nearAddressAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult) {
    }

    /**
     * The MapView has to receive the activity's pause and resume so it can stop and restart its
     * rendering.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.mapView).onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.mapView).onResume()
        super.onResume()
    }


    /**
     * The MapView is destroyed before the clients are stopped; the null check in onReceiveLocation
     * guards fixes that arrive in between.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        // The geocoder, suggestion search and location client are released here so their
        // callbacks stop once the activity is gone.
        mSearch!!.destroy()
        mPoiSearch?.destroy()
        // 退出时销毁定位
        mLocClient!!.stop()
        // 关闭定位图层
        mBaiduMap!!.isMyLocationEnabled = false
        super.onDestroy()
    }

}
