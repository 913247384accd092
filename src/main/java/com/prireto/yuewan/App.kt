/*
 * Sets up process-wide services when the application starts: multidex first, then a static
 * application context, the DemoHelper instance and its handler on the main looper, push
 * registration, Utils, and finally one shared OkGo HTTP client. Other code can read App.context
 * only after onCreate has assigned it, because reading the notNull delegate earlier throws.
 */
package com.prireto.yuewan

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlin.properties.Delegates
import okhttp3.OkHttpClient

/**
 *  App
 */
class App : Application() {
    /**
     * Runs before onCreate, so installing MultiDex here lets classes in secondary dex files load
     * during onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        private val TAG = "Crown_App"
        /**
         * Delegates.notNull makes any read before assignment throw IllegalStateException, and the
         * private setter keeps assignment inside App.
         */
        var context:Context by Delegates.notNull()
            private set
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        //初始化 环信
        DemoHelper.getInstance().init(applicationContext)
        DemoHelper.getInstance().initHandler(mainLooper)
        // 极光
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)          // 初始化 JPush

        Utils.init(this)

        initOkGo()
    }
    /**
     * Builds one OkHttpClient with body-level logging, the library default timeout for read, write
     * and connect, and cookies persisted in SharedPreferences, then hands it to OkGo with caching
     * off and no retries.
     */
    private fun initOkGo() {
        val builder = OkHttpClient.Builder()
        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OKGO")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.OFF)                                //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor)                                 //添加OkGo默认debug日志

        //超时时间设置，60秒
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)      //全局的读取超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)     //全局的写入超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)   //全局的连接超时时间


        //自动管理cookie（或者叫session的保持）
        builder.cookieJar(CookieJarImpl(SPCookieStore(applicationContext)))            //使用sp保持cookie，如果cookie不过期，则一直有效


        val okGo = OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)                               //全局统一缓存时间，永不过期
        okGo.retryCount = 0   //全局统一超时重连次数，设置为0不重连
    }
}
