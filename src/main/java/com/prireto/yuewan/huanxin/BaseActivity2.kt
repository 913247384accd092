package com.prireto.yuewan.huanxin

import androidx.appcompat.app.AppCompatActivity

/**
 * 聊天页面的基类: the chat screens set their layout and views up in their own onCreate.
 */
open class BaseActivity2 : AppCompatActivity()
