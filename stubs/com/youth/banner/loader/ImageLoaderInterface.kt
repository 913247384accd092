// Stand-in for Banner 1.x (com.youth.banner.loader), no served version matches: makes and fills a page's view.
package com.youth.banner.loader

import android.content.Context
import android.view.View
import java.io.Serializable

interface ImageLoaderInterface<T : View> : Serializable {
    fun displayImage(context: Context, path: Any, imageView: T)
    fun createImageView(context: Context): T
}
