/*
 * A JZVideoPlayerStandard with just its two view constructors, for use from code and from XML.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JZVideoPlayerStandard

/**
 * 视频播放器 (the standard JZ player).
 */
class MyJzvdStd : JZVideoPlayerStandard {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
