// Stand-in for Banner 1.x (com.youth.banner.loader), no served version matches: a loader whose pages are ImageViews.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader : ImageLoaderInterface<ImageView> {
    override fun createImageView(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
