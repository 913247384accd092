/*
 * Configures a WebView's settings for storage, caching, JavaScript, scaling, fonts and content
 * access, then installs a WebViewClient that decides where each link goes. Web links reload in the
 * same view, other schemes go to the system as a browsable ACTION_VIEW intent, and pages with SSL
 * errors are cancelled. Call setWebSetting before loading content; the client keeps the passed
 * context to start those intents.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

object WebSettingUtils {
    @SuppressLint("SetJavaScriptEnabled")
    fun setWebSetting(context: Context, web: WebView) {
        web.settings.domStorageEnabled = true
        web.settings.databaseEnabled = true
        //设置缓存。
        web.settings.setAppCacheEnabled(true)
        //设置缓存的路径。
        web.settings.setAppCachePath(context.cacheDir.absolutePath)
        //开启定位。
        web.settings.setGeolocationEnabled(true)

        web.settings.saveFormData = true
        web.settings.setNeedInitialFocus(true)

        // JavaScript must be on for the window-opening setting below to matter, since that setting
        // only governs script-opened windows.
        web.settings.javaScriptEnabled = true

        /***************************自适应网页参数配置 */
        //设置自适应屏幕、支持缩放
        web.settings.useWideViewPort = true
        //加载网页图片比较大，让其自适屏幕
        web.settings.loadWithOverviewMode = true
        //网页适屏幕(关键)
        web.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        //支持多窗口
        web.settings.setSupportMultipleWindows(true);
        //允许JavaScript打开窗口
        web.settings.javaScriptCanOpenWindowsAutomatically = true;
        //允许Content Provider的访问，根据情况配置
        web.settings.allowContentAccess = true;
        //允许文件访问
        web.settings.allowFileAccess = true;
        //自动加载图片
        web.settings.loadsImagesAutomatically = true
        //不阻止加载网络图片
        web.settings.blockNetworkImage = false
        //不阻止网络加载
        web.settings.blockNetworkLoads = false

        //支持缩放(关键)
        web.settings.setSupportZoom(true)
        //关闭内置缩放
        web.settings.builtInZoomControls = false
        //缩放工具条
        web.settings.displayZoomControls = true
        //网页字符编码格式
        web.settings.defaultTextEncodingName = "UTF-8"
        // The proportional default text size is 36, and the next line sets fixed-width text to
        // match.
        web.settings.setDefaultFontSize(36)
        //设置 WebView 默认定宽字体大小。
        web.settings.setDefaultFixedFontSize(36)

        /*****************************************自适应网页参数配置 */
        web.settings.minimumFontSize = 8
        // Wide viewport, overview mode and layout algorithm are assigned again after this, so the
        // layout finally in force is NARROW_COLUMNS rather than the NORMAL set above.
        web.settings.minimumLogicalFontSize = 8
        //百分比设置文字缩放
        web.settings.textZoom = 100

        //设置自适应屏幕，两者合用
        web.settings.useWideViewPort = true
        //窄列排版
        web.settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //加载网页图片比较大，让其自适屏幕
        web.settings.loadWithOverviewMode = true

        val textSize = WebSettings.TextSize.LARGER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //多媒体播放需要用户手势
            web.settings.mediaPlaybackRequiresUserGesture = true
        }
        // MIXED_CONTENT_ALWAYS_ALLOW lets an https page load http subresources; the setter exists
        // from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= 21) {
            //显示http和https混合内容
            web.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //关闭离屏光栅化
            web.settings.offscreenPreRaster = false
        }
        // Replaces any client already set on this view; the anonymous client captures context for
        // the intents it starts.
        web.webViewClient = object : WebViewClient() {
            var url2: String = ""
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling stops the load on any certificate error, so such pages show no
                // content instead of proceeding.
                handler?.cancel()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                url2 = url!!
            }

            // Every branch returns true, so the WebView never navigates on its own: web links are
            // loaded here explicitly, and any other scheme never loads in the view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("WebSettingUtils", url)
                try {
                    // Only these two prefixes stay in the WebView; a mailto: link, for example,
                    // fails the test and goes to the intent branch.
                    if ((url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url)
                        return true
                    } else {
                        //非http链接交给系统处理
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector leaves the intent to be resolved only by
                        // action, data and the BROWSABLE category.
                        intent.component = null
                        intent.selector = null
                        // If no app handles the scheme, startActivity throws and the catch below
                        // absorbs it.
                        context.startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // The failure is swallowed and the URL still counts as handled, so the current
                    // page stays as it is.
                    return true
                }
            }
        }
    }
}
