/*
 * Shows the logged-in user's own service video, with mute and invite-sharing controls. lazyLoad
 * wires the click handlers, builds the share popup and asks ServerVideoPresenter for
 * "/Api/Index/getServerBase". The presenter answers through setData2, which stores the profile
 * fields, passes the photo to the share dialog and starts the looping player. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.content.ContentResolver
import android.net.Uri

import cn.jzvd.JZMediaManager

import com.bumptech.glide.Glide
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.mvp.contract.ServerVideoContract
import com.prireto.yuewan.mvp.presenter.ServerVideoPresenter
import com.prireto.yuewan.ui.activity.EditServerActivity
import com.prireto.yuewan.ui.activity.MyVideoActivity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.MyJzvdStd2
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.ShareCallBack
import com.prireto.yuewan.util.ShareDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_server_video.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class ServerVideoFragment : BaseFragment(),ServerVideoContract.View{


    override fun setData(info: String) {

    }

    /**
     * Overwrites member_id, name2 and photo_path with the server's values. name2 later goes into
     * every share title, so shares made before this response arrives use an empty name.
     */
    override fun setData2(info: UserSeachBean) {
        is_follow = info.is_follow
        member_id = info.id
        name2=info.nick_name
        photo_path=info.photo_path
        dialog3?.setPhoto(photo_path)
        val video_img=info.video_img
        val video_url=info.video_url
        // Playback and the thumbnail are set up only for a non-blank URL; looping is switched on
        // either way.
        if (!video_url.isNullOrBlank()){
            jzvdStd?.setUp(video_url,0,"")
            jzvdStd?.startVideo()
            Glide.with(this).load(video_img).into(jzvdStd?.thumbImageView!!)
        }
        //循环
        jzvdStd?.setLoop(1)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int  =R.layout.fragment_server_video

    /**
     * Set to 1 at the end of lazyLoad.
     */
    var type =0
    private var jzvdStd: MyJzvdStd2? = null
    var list = arrayListOf<GiftBean>()
    /**
     * Lazy, so the presenter is built on first use in initView, bound to the host activity.
     */
    private val mPresenter by lazy { ServerVideoPresenter(requireActivity()) }
    private var is_follow: String? = "0"
    var member_id: String = "0"
    var photo_path: String = "0"
    var invitationCode2: String = ""
    override fun lazyLoad() {
      share.onClick {
          xDialog3?.show()
      }

        // Both values come from the stored login, so the request below fetches the current user's
        // own service data.
        invitationCode2 = LoginUtils.getUser()?.invitation_code!!
        member_id = LoginUtils.getUser()?.id!!

        jzvdStd = jz_video as MyJzvdStd2
        iv_left.onClick {
            activity?.finish()
        }

        val params = HttpParams()
        params?.put("token", LoginUtils.getUser()?.token)
        params?.put("member_id", member_id)
        mPresenter.getData2("/Api/Index/getServerBase", params!!)
        video.onClick {
            startActivity<MyVideoActivity>()
        }
        iv_right.onClick {
            startActivity<EditServerActivity>()
        }
        // Built with photo_path as it stands now, which is the "0" default unless setData2 has
        // already run; setData2 updates it later through setPhoto.
        dialog3=ShareDialog(activity!!,photo_path,object : ShareCallBack {
            override fun onCancle() {
                xDialog3?.dismiss()
            }

            override fun onQQ() {
                xDialog3?.dismiss()
                // The host activity must be a ServerInfoActivity here, or the cast throws. The
                // logo is passed as an android.resource URI from imageTranslateUri.
                PaymentUtil.shareToQQ(activity as ServerInfoActivity,"http://share.example/Api/Public/register_h5/code/"+invitationCode2,"@"+name2+"，邀请您一起注册友约达人啦！","友约达人一款专业的社交化生活服务平台",imageTranslateUri(R.mipmap.logo))
            }

            override fun onWX() {
                xDialog3?.dismiss()
                // The two WeChat callbacks differ only in the final boolean passed to wxShareALl.
                PaymentUtil.wxShareALl(requireActivity(),"http://share.example/Api/Public/register_h5/code/"+invitationCode2,"@"+name2+"，邀请您一起注册友约达人啦！","（友约达人一款专业的社交化生活服务平台）",false)
            }

            override fun onWXP() {
                xDialog3?.dismiss()
                PaymentUtil.wxShareALl(requireActivity(),"http://share.example/Api/Public/register_h5/code/"+invitationCode2,"@"+name2+"，邀请您一起注册友约达人啦！","（友约达人一款专业的社交化生活服务平台）",true)
            }
        })
        // Flips type_sy and applies the same state to the player flag and the media volume, so the
        // icon and the sound stay in step.
        voice.onClick {
            //0表示不静音 1表示静音
            if (type_sy==0){
                jzvdStd?.setType_sy(1)
                // Failures from the media interface, such as when no media has loaded yet, are
                // swallowed, so the icon and type_sy still toggle.
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f);
                }catch (e:Exception){ }
                DrawableUtils.setTextImage(requireActivity(), R.mipmap.servervideo_ico_mute, voice, 1)
                type_sy=1
            }else{
                jzvdStd?.setType_sy(0)

                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f);
                }catch (e:Exception){ }
                DrawableUtils.setTextImage(requireActivity(), R.mipmap.servervideo_ico_sound, voice, 1)

                type_sy=0
            }
        }
        // Runs within the same lazyLoad call as the share click handler, so xDialog3 is set before
        // any click can reach xDialog3?.show().
        xDialog3 = XPopup.Builder(activity!!)
                .setPopupCallback(object : SimpleCallback() {
                })
                .moveUpToKeyboard(true)
                .hasShadowBg(true)
                .asCustom(dialog3)
        type = 1

    }
    private var dialog3: ShareDialog? = null
    private var xDialog3: BasePopupView? = null

    private var type_sy=0 //0表示不静音 1表示静音


    var name2: String = ""
    /**
     * 将资源 id 转换为 uri 字符串
     */
    fun imageTranslateUri(resId: Int): String {
        val uri: String = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(resId) + "/"
                + resources.getResourceTypeName(resId) + "/"
                + resources.getResourceEntryName(resId)).toString()
        return uri
    }


    /**
     * Detaching stops presenter callbacks from reaching views after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }





}
