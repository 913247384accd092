/*
 * Runs a repeating location loop in a service. onCreate configures the Baidu LocationClient and
 * registers MyLocationListener, then posts a message for 60 s later; each message starts the
 * client and posts the next one, so the client is started once a minute. The listener saves the
 * fix's latitude, longitude and city in preferences, sends them to the server with the user's
 * token, and stops the client. onDestroy clears pending messages, which ends the loop, and
 * releases the client.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback3
import com.prireto.yuewan.util.LocationUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyService : Service() {


    var mLocationClient: LocationClient? = null
    private val myListener = MyLocationListener()

    /**
     * 定时重新启动定位
     */
    private val myHandle = object : Handler() {
        // Any message triggers a cycle; the "what" value is not checked.
        override fun handleMessage(msg: Message) {
            getDataFromServer()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }


    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()
        mLocationClient = LocationClient(applicationContext)
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.coorType = "gcj02" // 设置坐标类型
        // Asks for fixes every 30000 ms while started, but the listener stops the client after its
        // first fix in each cycle.
        option.setScanSpan(30000)
        option.setAddrType("all");
        mLocationClient?.setLocOption(option)
        mLocationClient?.registerLocationListener(myListener)
        // The first cycle runs 60 s after creation, not at once.
        myHandle.sendEmptyMessageDelayed(1, 60000)
    }

    //启动定位,定时上传
    private fun getDataFromServer() {
        mLocationClient!!.start()
        // Reschedules itself, so cycles repeat until onDestroy removes the messages.
        myHandle.sendEmptyMessageDelayed(1, 60000)
    }


    //修改城市
    private fun getNet2(city: String?, lat: String?, lng: String?) {
        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)
        params.put("city_name", city)
        // lat and lng are sent only when lat is present and non-empty; lng is not checked on its
        // own. city_name is always sent.
        if (lat != null) {
            if (lat.isNotEmpty()) {
                params.put("lat", lat)
                params.put("lng", lng)
            }
        }
        OkGo.post<BaseResponse<CityBean>>(StringUrlUtils.addString("Api/Index/getCityCode"))
                .tag(this)
                .params(params)
                .execute(object : JsonCallback3<BaseResponse<CityBean>>(this@MyService, false) {
                    // The response body is not used; success only logs the coordinates that were
                    // sent.
                    override fun onSuccess(response: BaseResponse<CityBean>?) {
                        Log.e("MyService", "lat=" + lat)
                        Log.e("MyService", "lng=" + lng)
                    }
                })


    }
    inner class MyLocationListener : BDLocationListener {

        override fun onReceiveLocation(location: BDLocation) {
            val addr = location.addrStr
            val country = location.country
            val province = location.province
            val city = location.city
            val district = location.district
            val street = location.street
            val errorCode = location.locType
            // A fix with a null or blank city is not stored or sent, but the client is still
            // stopped below, so the next try waits for the next cycle.
            if (city != null && !city.isBlank()) {
                PreferenceUtils.putString("lat",location.latitude.toString())//纬度

                PreferenceUtils.putString("lng",location.longitude.toString())//经度

                PreferenceUtils.putString("address",city)
                getNet2(city,location.latitude.toString(),location.longitude.toString())

            }
            mLocationClient?.stop()
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending message, stopping the one-minute loop before the client
        // is released.
        myHandle.removeCallbacksAndMessages(null)
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        LocationUtils.getInstance(this).removeLocationUpdatesListener()
    }
}
