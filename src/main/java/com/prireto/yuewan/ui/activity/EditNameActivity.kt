/*
 * Lets the user edit a nickname and returns it to the screen that started this one. The field
 * starts with the "info" extra. The confirm button rejects blank text with a toast, and otherwise
 * finishes with result code 34 and the text under the "name" extra.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.EditNameContract
import com.prireto.yuewan.mvp.presenter.EditNamePresenter

import kotlinx.android.synthetic.main.activity_edit_name.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @Description 编辑昵称
 */
class EditNameActivity : BaseActivity(), EditNameContract.View {

    private val mPresenter by lazy { EditNamePresenter(this) }

    init {
        // Reading mPresenter in the initializer forces the lazy presenter to be built at
        // construction time. It is attached here and detached in onDestroy.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "昵称"
        tv_right.text="确定"
        tv_right.visibility=View.VISIBLE
    }

    override fun initData() {
        text.setText(intent.getStringExtra("info"))

        tv_right.onClick {
            val str = text.text.toString()

            // A value of only spaces is treated as empty, so nothing is returned and the activity
            // stays open.
            if (str.isNullOrBlank()) {
                Toast.makeText(this@EditNameActivity,"昵称不能为空",Toast.LENGTH_SHORT).show()
            }else{
                // 将昵称带回上一页
                intent.putExtra("name",str)
                // Code 34 and the "name" key are what the caller must check, and they differ from
                // the signature screen's 33 and "desc".
                setResult(34,intent)
                finish()
            }
        }
    }

    override fun start() {
    }

    override fun setData(info: String) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_name
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
