// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not served: "parses" a named animation and
// reports it on the main thread; no animation data is read.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper

class SVGAParser(@Suppress("UNUSED_PARAMETER") context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun parse(assetsName: String, callback: ParseCompletion) {
        Handler(Looper.getMainLooper()).post { callback.onComplete(SVGAVideoEntity(assetsName)) }
    }
}
