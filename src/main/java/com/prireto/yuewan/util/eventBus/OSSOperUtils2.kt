package com.prireto.yuewan.util.eventBus

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Uploads files to the storage host under their object keys (HTTP PUT) and deletes them (HTTP DELETE).
 * The host is the system property "oss.host", by default the host the screens build the file URLs with.
 */
class OSSOperUtils2 private constructor() {

    /** Uploads localPaths[i] under objectKeys[i]; onSuccess() after all, onFailure() at the first failure. */
    fun putObjectMethod2(objectKeys: List<String>, localPaths: List<String?>, callBack: OssCallBack2) {
        Thread {
            val uploaded = try {
                objectKeys.indices.all { i ->
                    val body = RequestBody.create(MediaType.parse("application/octet-stream"), File(localPaths[i]!!))
                    val request = Request.Builder().url(urlOf(objectKeys[i])).put(body).build()
                    client.newCall(request).execute().use { it.isSuccessful }
                }
            } catch (e: Exception) {
                false
            }
            if (uploaded) callBack.onSuccess() else callBack.onFailure()
        }.start()
    }

    /** Deletes the object; [key] is its object key or its full URL. */
    fun del(key: String?) {
        if (key.isNullOrBlank()) return
        val objectKey = HttpUrl.parse(key)?.encodedPath()?.removePrefix("/") ?: key
        client.newCall(Request.Builder().url(urlOf(objectKey)).delete().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    companion object {
        private val client = OkHttpClient()
        private val host: String
            get() = System.getProperty("oss.host") ?: "http://oss-bucket.example/"

        private fun urlOf(objectKey: String) = host.trimEnd('/') + "/" + objectKey

        @JvmStatic
        fun newInstance(context: Context) = OSSOperUtils2()
    }
}
