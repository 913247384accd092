package com.prireto.yuewan.util

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayerStandard

/**
 * 视频播放器 that can play in a loop and start muted.
 */
class MyJzvdStd2 : JZVideoPlayerStandard {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 1: the video starts again when it ends.
     */
    private var loop = 0

    /**
     * 0 表示不静音, 1 表示静音; applied whenever a video is prepared.
     */
    private var type_sy = 0

    fun setLoop(loop: Int) {
        this.loop = loop
    }

    fun setType_sy(type_sy: Int) {
        this.type_sy = type_sy
    }

    override fun onPrepared() {
        super.onPrepared()
        val volume = if (type_sy == 1) 0f else 1f
        JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        if (loop == 1) {
            startVideo()
        }
    }
}
