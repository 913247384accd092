/*
 * Lets the user edit a personal signature and sends it back to the calling screen. The text field
 * is prefilled from the "info" extra. Tapping the right title-bar button checks the text, and a
 * non-blank value is returned as the "desc" extra with result code 33.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.EditMyInfoContract
import com.prireto.yuewan.mvp.presenter.EditMyInfoPresenter

import kotlinx.android.synthetic.main.activity_edit_my_info.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @Description 编辑个性签名
 */
class EditMyInfoActivity : BaseActivity(), EditMyInfoContract.View {

    private val mPresenter by lazy { EditMyInfoPresenter(this) }

    init {
        // This runs during construction, so reading mPresenter here creates the presenter before
        // any lifecycle callback. onDestroy detaches it.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "个性签名"
        tv_right.text="确定"
        tv_right.visibility=View.VISIBLE
    }

    override fun initData() {
        text.setText(intent.getStringExtra("info"))

        tv_right.onClick {
            val str = text.text.toString()

            // Whitespace-only input such as "   " counts as blank. It only shows a toast and keeps
            // the screen open.
            if (str.isNullOrBlank()) {
                Toast.makeText(this@EditMyInfoActivity,"个性签名不能为空",Toast.LENGTH_SHORT).show()
            }else{
                // 将签名带回上一页
                intent.putExtra("desc",str)
                // The launching intent is reused as the result, so the caller reads the signature
                // under "desc" when it gets code 33.
                setResult(33,intent)
                finish()
            }
        }
    }

    override fun start() {
    }

    override fun setData(info: String) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_my_info
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
