/*
 * Plays one video whose address and thumbnail come from the "video_url" and "video_thumb" intent
 * extras; the thumbnail is loaded into the player's thumbnail view with Glide. The presenter is
 * attached when the activity is constructed and detached in onDestroy, while setData and start do
 * nothing. Player state follows the activity lifecycle: the back key goes to the player first, and
 * all playback is released on pause, so leaving the screen stops the video rather than keeping it
 * playing.
 */
package com.prireto.yuewan.ui.activity

import cn.jzvd.JZVideoPlayer
import com.bumptech.glide.Glide
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.VideoPlayContract
import com.prireto.yuewan.mvp.presenter.VideoPlayPresenter
import com.prireto.yuewan.util.MyJzvdStd
import kotlinx.android.synthetic.main.activity_video_play.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

class VideoPlayActivity : BaseActivity(), VideoPlayContract.View {
    private val mPresenter by lazy { VideoPlayPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: String) {
    }

    override fun start() {
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
    }


    override fun initData() {
        val thumb=intent.getStringExtra("video_thumb")
        val url=intent.getStringExtra("video_url")
        val jz_video = find<MyJzvdStd>(R.id.jz_video)
        jz_video.setUp(url,0,"")
        Glide.with(this).load(thumb).into(jz_video.thumbImageView)
    }


    override fun onBackPressed() {
        // When the player reports that it consumed the back press, the activity stays open; only
        // otherwise does the normal back handling close it.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_play
    }

}
