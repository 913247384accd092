/*
 * Looks up a user by the ID typed into the search field and opens a profile screen for the result.
 * A search starts either from the keyboard's search action or from the search button. Both reject
 * blank input with a toast and otherwise send the token and typed ID through the presenter. The
 * presenter hands the found user back to setData, which picks the destination screen.
 */
package com.prireto.yuewan.ui.activity

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.mvp.contract.SearchContract
import com.prireto.yuewan.mvp.presenter.SearchPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchActivity : BaseActivity(), SearchContract.View {
    private val mPresenter: SearchPresenter by lazy {
        SearchPresenter(this)
    }

    override fun setData(info: UserSeachBean) {
        // The logged-in user's own ID opens the own info page
        if (info.nick_id == LoginUtils.user?.nick_id) {
            startActivity<ServerInfoActivity>()
        } else if (info.server_time.toInt() > 0) {
            startActivity<UserProfilesActivity>("member_id" to info.id, "name" to info.nick_name)
        } else {
            startActivity<Server2InfoActivity>("member_id" to info.id, "name" to info.nick_name)
        }
    }


    override fun start() {
        findViewById<EditText>(R.id.seach2).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                var key = findViewById<EditText>(R.id.seach2).text.toString()
                hideKeyboard(this)
                if (key.isBlank()) {
                    Toast.makeText(this@SearchActivity, "请输入用户ID", Toast.LENGTH_SHORT).show()
                } else {
                    getNet(key)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "搜索用户"
    }

    override fun initData() {
        findViewById<TextView>(R.id.seach).onClick {
            var key = findViewById<EditText>(R.id.seach2).text.toString()
            if (key.isBlank()) {
                Toast.makeText(this@SearchActivity, "请输入用户ID", Toast.LENGTH_SHORT).show()
            } else {
                getNet(key)
            }
        }
    }

    init {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun getNet(key: String) {
        hideKeyboard(this)
        val params = HttpParams()
        // The token comes through a safe call, so it is null when no user is logged in. The ID is
        // sent exactly as typed, without trimming.
        params.put("token", LoginUtils.user?.token)
        params.put("nick_id", key)
        mPresenter.getData("Api/Index/index_search", params)
    }


    override fun layoutId() = R.layout.activity_search

}
