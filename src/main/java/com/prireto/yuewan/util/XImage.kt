package com.prireto.yuewan.util

import android.app.Activity
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prireto.yuewan.App
import com.prireto.yuewan.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

object XImage {
    private fun getStringUrl(url: String): String {
        try {
            var ximageUrl = url
            ximageUrl = if (!ximageUrl.contains("http")) {
                StringBuffer().append("http://images.example/").append(ximageUrl).toString()
            } else {
                ximageUrl
            }
            return ximageUrl
        } catch (e: Exception) {
            return "http://images.example/"
        }
    }

    /**
     * With type 0 the url is treated as a relative path and gets the image host. Any other type
     * uses the url as given. A null or blank url loads the placeholder instead. view must not be
     * null.
     */
    fun loadImage(view: ImageView?, url: String?, type: Int) {
        if (url != null) {
            if (url.isNotBlank()) {
                val options = RequestOptions()
                    .error(R.mipmap.img_zhanwei)
                    .placeholder(R.mipmap.img_zhanwei)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                val ximageUrl = when (type) {
                    0 -> getStringUrl(url)
                    else -> url
                }
                // With the application context, Glide ties this load to the application lifecycle
                // rather than to a screen. RESOURCE caches only the decoded, transformed result on
                // disk.
                Glide.with(App.context).load(ximageUrl)
                    .apply(options)
                    .into(view!!)
            } else {
                Glide.with(App.context).load(R.mipmap.img_zhanwei).into(view!!)
            }
        } else {
            Glide.with(App.context).load(R.mipmap.img_zhanwei).into(view!!)
        }
    }

    /**
     * Works like loadImage, but with a circular crop and the avatar icon as placeholder and error
     * image.
     */
    fun headImage(view: ImageView?, url: String?, type: Int) {
        if (url != null) {
            if (url.isNotBlank()) {
                val ximageUrl = when (type) {
                    0 -> getStringUrl(url)
                    else -> url
                }
                val options = RequestOptions()
                    .error(R.mipmap.info_ico_avatar)
                    .placeholder(R.mipmap.info_ico_avatar)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide.with(App.context).load(ximageUrl).apply(options).into(view!!)
            } else {
                Glide.with(App.context).load(R.mipmap.info_ico_avatar).into(view!!)
            }
        } else {
            Glide.with(App.context).load(R.mipmap.info_ico_avatar).into(view!!)
        }
    }

    /**
     * Multi-pick with camera and free-style crop at 16:10. The 320x200 output size matches that
     * ratio. Images under 100 KB are not compressed.
     */
    fun getImage2(num: Int, act: Activity) {
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(num)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .withAspectRatio(16, 10)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .isGif(true)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .cropWH(320, 200)// 裁剪宽高比，设置如果大于图片本身宽高则无效
            .isDragFrame(false)
            .forResult(188)
    }

    /**
     * Same as getImage2 except that cropping is off here. The 1:1 and 300x300 values apply only
     * when crop is on.
     */
    fun getImage(num: Int, act: Activity) {
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(num)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(false)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .isGif(true)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .cropWH(300, 300)// 裁剪宽高比，设置如果大于图片本身宽高则无效
            .isDragFrame(false)
            .forResult(188)
    }

    /**
     * The camera button is hidden and the crop is circular at 1:1 and 300x300, for example for a
     * profile photo.
     */
    fun getImage99(num: Int, act: Activity) {
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(num)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(false)// 是否显示拍照按钮 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .cropWH(300, 300)// 裁剪宽高比，设置如果大于图片本身宽高则无效
            .isGif(true)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(true)// 是否圆形裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .isDragFrame(false)
            .forResult(188)
    }

    /**
     * Opens the video gallery. With maxSelectNum 1, the MULTIPLE mode still lets the user pick
     * only a single video.
     */
    fun getVideo(act: Activity) {
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(false)// 是否显示拍照按钮 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
            .isGif(true)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .cropWH(300, 300)// 裁剪宽高比，设置如果大于图片本身宽高则无效
            .isDragFrame(false)
            .forResult(188)
    }
}
