/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller as latitude, longitude
 * and address extras with RESULT_OK. A LocationClient sends device fixes about once a second; a
 * fix recenters the map only while isFirstLoc is set. Each time the map stops moving, its center
 * gets a marker and a reverse geocode, whose first POI is cached in three string fields for the
 * confirm button. Keyword search goes through SuggestionSearch, scoped to the last reported city,
 * and fills a list whose rows return their point directly. The search modules are created in
 * initViewsAndEvents and released in onDestroy.
 */
package com.hyphenate.easeui.baidumap

import android.annotation.SuppressLint
import android.app.Activity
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode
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
import com.hyphenate.easeui.R
import com.hyphenate.easeui.baidumap.adapter.SearchAddressAdapter

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class Location2Activity : Activity(), OnGetGeoCoderResultListener, OnGetSuggestionResultListener {

    /**
     * Null or not-found results return early, so any earlier rows stay on screen. On NO_ERROR the
     * search panel is shown even when there are no suggestions, but the rows are replaced only for
     * a non-empty result. Other error codes are ignored.
     */
    override fun onGetSuggestionResult(poiResult: SuggestionResult?) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            list = poiResult.allSuggestions
            findViewById<LinearLayout>(R.id.search_ll).visibility = View.VISIBLE
            if (list?.isNotEmpty() == true) {
                searchAddresses.clear()
                // searchAddresses is the list instance held by the adapter, so it is changed in
                // place and the adapter is then notified, rather than being reassigned.
                searchAddresses.addAll(list!!)
                searchAddressAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private var mSearch: GeoCoder? = null // 搜索模块，也可去掉地图模块独立使用

    /**
     * Set later in initViewsAndEvents. It serves both as the my-location icon and as the marker
     * drawn at the map center after each move.
     */
    private var mCurrentMarker: BitmapDescriptor? = null

    // UI相关
    private var mCurrentMode: LocationMode? = null
    private var mBaiduMap: BaiduMap? = null

    // 定位相关
    private var mLocClient: LocationClient? = null
    private val myListener = MyLocationListenner()
    /**
     * While true, the next location fix animates the map to that fix and clears the flag. The
     * locate button sets it again to request one more recenter.
     */
    private var isFirstLoc = true // 是否首次定位

    private var searchAddressAdapter: SearchAddressAdapter? = null
    /**
     * Empty until a fix reports a city. A fix whose city is null keeps the previous value.
     */
    private var cityName = ""

    private var mPoiSearch: SuggestionSearch? = null

    private val nearAddresses = ArrayList<PoiInfo>()

    /**
     * Backing list shared with SearchAddressAdapter and indexed directly by the search list's
     * click handler.
     */
    private val searchAddresses = ArrayList<SuggestionResult.SuggestionInfo>()

    private var list: List<SuggestionResult.SuggestionInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Baidu SDK must be initialized before the layout, which contains a MapView, is
        // inflated.
        SDKInitializer.initialize(applicationContext)

        setContentView(R.layout.activity_service_location2)
        //修改名称
        findViewById<TextView>(R.id.tv_title).text = "定位"
        initViewsAndEvents()
        // Runs after initViewsAndEvents because the search handler it installs uses mPoiSearch,
        // which is created there.
        initOnclick()
    }

    //关闭手机软键盘
    fun hideKeyboard(mContext: Activity) {
        // If no view has focus, the non-null assertion throws, the exception is caught and the
        // keyboard is left as it is.
        try {
            val inputMgr = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

            if (inputMgr.isActive) {
                val v = mContext.currentFocus
                if (v!!.windowToken != null) {
                    inputMgr.hideSoftInputFromWindow(mContext.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (ex: Exception) {
        }
    }


    private fun initOnclick() {
        findViewById<ImageView>(R.id.location_iv).onClick {
            toast("正在定位中...")
            // Because the scan span is one second, the next fix normally arrives and recenters the
            // map shortly after the tap.
            isFirstLoc = true
        }

        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_cfnm).onClick {
            // An empty latitude means no reverse geocode has succeeded since the last map move,
            // because each move clears all three fields before it issues a new request.
            if (latitudedw.isEmpty()) {
                //没有定位成功
                toast("没有定位成功")
            } else {
                //定位成功
                val intent = Intent()
                // Stored as text, so these are parsed back to Double to match the Double extras
                // the list rows return.
                intent.putExtra("latitude", latitudedw.toDouble())
                intent.putExtra("longitude", longitudedw.toDouble())
                intent.putExtra("address", addressdw)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }


        }

        findViewById<EditText>(R.id.search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. Returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val addressName = findViewById<EditText>(R.id.search_et).text.toString()
                    if (addressName.isBlank()) {
                        toast("搜索地点不能为空")
                    } else {
                        hideKeyboard(this@Location2Activity)
                        // The result arrives asynchronously in onGetSuggestionResult.
                        mPoiSearch?.requestSuggestion(
                            SuggestionSearchOption().city(cityName).keyword(addressName)
                        )
                    }
                }
                return false
            }
        })
    }

    private fun initViewsAndEvents() {
        // 隐藏百度地图缩放控件
        findViewById<MapView>(R.id.mapView).showScaleControl(false)
        findViewById<MapView>(R.id.mapView).showZoomControls(false)

        // 初始化地图
        mBaiduMap = findViewById<MapView>(R.id.mapView)!!.map
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance()
        mPoiSearch = SuggestionSearch.newInstance()
        //注册建议搜索服务的搜索回调接口。
        mPoiSearch!!.setOnGetSuggestionResultListener(this)
        //注册地理编码检索结果监听器
        mSearch!!.setOnGetGeoCodeResultListener(this)

        // Every completed pan or zoom turns the new map center into the candidate pick.
        mBaiduMap!!.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {

            // 该接口是在地图区域变化完成时触发
            override fun onMapStatusChangeFinish(status: MapStatus) {
                // 隐藏地址列表
                findViewById<LinearLayout>(R.id.search_ll).visibility = View.GONE
                // 先清除图层
                mBaiduMap!!.clear()
                // 定义Maker坐标点
                val point = status.target
                // 构建MarkerOption，用于在地图上添加Marker
                val option =
                    MarkerOptions()
                        .position(point)
                        .icon(mCurrentMarker!!)
                // 在地图上添加Marker，并显示
                mBaiduMap!!.addOverlay(option)

                // The cached pick is cleared before the request, so confirming while the geocode
                // is pending gives the "not located" toast instead of the previous point.
                latitudedw = ""
                longitudedw = ""
                addressdw = ""
                // The answer comes back through onGetReverseGeoCodeResult, which refills the three
                // fields.
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(status.target))

            }

            // Start and in-progress events need no handling; only the finished state triggers
            // work.
            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            override fun onMapStatusChangeStart(status: MapStatus) {

            }


            override fun onMapStatusChange(status: MapStatus) {

            }


        })

        //定位初始化
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka)
        // Passing true with a custom marker enables direction display and uses the same icon as
        // the center marker.
        mCurrentMode = LocationMode.NORMAL
        mBaiduMap!!.setMyLocationConfigeration(
            MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker
            )
        )
        // The my-location layer is switched off, so location data fed to it in the listener is not
        // drawn; only the center marker is shown.
        mBaiduMap!!.isMyLocationEnabled = false
        // 定位初始化
        mLocClient = LocationClient(applicationContext)
        mLocClient!!.registerLocationListener(myListener)

        // Sets zoom 18 only, without a target, so the center stays wherever the first fix later
        // moves it.
        val target = MapStatus.Builder().zoom(18f).build()

        mBaiduMap!!.setMapStatus(MapStatusUpdateFactory.newMapStatus(target))

        //激活定位、
        val mLocationClientOption = LocationClientOption()
        //可选，是否需要位置描述
        mLocationClientOption.setIsNeedAddress(true)
        //不打开GPS
        mLocationClientOption.setOpenGps(false)
        //设置定位模式为低功耗
        mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
        // Requests Baidu's own latitude/longitude system so fixes line up with the map without
        // conversion.
        mLocationClientOption.coorType = "bd09ll"
        //定位间隔1秒
        mLocationClientOption.setScanSpan(1000)
        mLocClient!!.setLocOption(mLocationClientOption)

        // Fixes keep arriving until mLocClient.stop() runs in onDestroy.
        mLocClient!!.start()

        findViewById<ListView>(R.id.near_address_list).emptyView = findViewById(R.id.near_list_empty_ll)
        // Returns the tapped nearby POI's location and address to the caller and closes the
        // screen.
        findViewById<ListView>(R.id.near_address_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val poiInfo = nearAddresses[i]
                // Uses the activity's launching intent as the result, so any extras it was started
                // with are returned alongside these.
                var intent = getIntent()
                //把返回数据存入Intent
                intent.putExtra("latitude", poiInfo.location.latitude)
                intent.putExtra("longitude", poiInfo.location.longitude)
                intent.putExtra("address", poiInfo.address)
                //设置返回数据
                this@Location2Activity.setResult(Activity.RESULT_OK, intent)
                finish()
                val update =
                    MapStatusUpdateFactory.newLatLng(LatLng(poiInfo.location.latitude, poiInfo.location.longitude))
                mBaiduMap!!.animateMapStatus(update)
            }
        }


        searchAddressAdapter = SearchAddressAdapter(this, R.layout.item_search_address, searchAddresses)
        findViewById<ListView>(R.id.search_address_list_view).adapter = searchAddressAdapter
        findViewById<ListView>(R.id.search_address_list_view).emptyView = findViewById(R.id.near_list_empty_ll)
        findViewById<ListView>(R.id.search_address_list_view).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val poiInfo = searchAddresses[i]
                // Suggestions without a point are skipped, because they have no coordinates to
                // return.
                if (poiInfo.pt == null) {
                    return
                }

                val update =
                    MapStatusUpdateFactory.newLatLng(LatLng(poiInfo.pt.latitude, poiInfo.pt.longitude))
                mBaiduMap!!.animateMapStatus(update)

                // As in the nearby list, the launching intent carries the result, including its
                // original extras.
                var intent = getIntent()
                //把返回数据存入Intent
                intent.putExtra("latitude", poiInfo.pt.latitude)
                intent.putExtra("longitude", poiInfo.pt.longitude)
                intent.putExtra("address", poiInfo.address)
                //设置返回数据
                this@Location2Activity.setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }
    }

    /**
     * Candidate pick from the latest reverse geocode, kept as strings; an empty value means there
     * is no pick yet.
     */
    var addressdw: String = ""
    var latitudedw: String = ""
    var longitudedw: String = ""


    @SuppressLint("LongLogTag")
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // On failure the stored coordinates and address stay empty.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(
                this@Location2Activity,
                "抱歉，未能找到结果",
                Toast.LENGTH_LONG
            ).show()
        } else {
            val allList = result.poiList
            if (allList != null && allList.isNotEmpty()) {
                // Only the first nearby POI is used. Its name, not its street address, becomes the
                // returned address.
                val poiInfo = allList[0] as PoiInfo
                // These are stored as strings and converted to Double extras by the confirm button,
                // matching the extras returned when tapping a list row.
                latitudedw = poiInfo.location.latitude.toString()
                longitudedw = poiInfo.location.longitude.toString()
                addressdw = poiInfo.name
            }
        }
    }

    override fun onPause() {
        // The MapView must receive the activity's pause and resume calls for the SDK to pause and
        // resume map rendering.
        findViewById<MapView>(R.id.mapView)!!.onPause()
        super.onPause()
    }


    override fun onResume() {
        findViewById<MapView>(R.id.mapView)!!.onResume()
        super.onResume()
    }


    override fun onDestroy() {
        // Releases the map, both search modules and location updates, so no callback reaches this
        // activity after it is gone.
        findViewById<MapView>(R.id.mapView)!!.onDestroy()
        mSearch!!.destroy()
        mPoiSearch?.destroy()
        mLocClient!!.stop()
        mBaiduMap!!.isMyLocationEnabled = false
        super.onDestroy()
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult) {

    }

    /**
     * 定位SDK监听函数
     */
    inner class MyLocationListenner : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
            // Ignores empty fixes and fixes that arrive when the map view can no longer be found.
            if (location == null || findViewById<MapView>(R.id.mapView) == null) {
                return
            }
            val locData = MyLocationData.Builder()
                .accuracy(location.radius)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build()
            mBaiduMap!!.setMyLocationData(locData)
            // The latest non-null city becomes the scope for the next keyword search.
            cityName = location.city ?: cityName
            if (isFirstLoc) {
                isFirstLoc = false

                // Centers the map on the fix. The move finishes through onMapStatusChangeFinish,
                // which marks the spot and reverse geocodes it.
                val update = MapStatusUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
                mBaiduMap!!.animateMapStatus(update)

            }

        }
    }
}
