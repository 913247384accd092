/*
 * Stores the chat alert switches under the keys notification, sound and vibrate in the private
 * "chat_settings" preferences; each setter writes asynchronously through apply.
 */
package com.prireto.yuewan.huanxin

import android.content.Context

/**
 * Message alert settings (notification, sound, vibration), kept in SharedPreferences.
 */
class DemoModel(context: Context) {
    private val sp = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE)

    fun setSettingMsgNotification(paramBoolean: Boolean) = sp.edit().putBoolean("notification", paramBoolean).apply()

    fun setSettingMsgSound(paramBoolean: Boolean) = sp.edit().putBoolean("sound", paramBoolean).apply()

    fun setSettingMsgVibrate(paramBoolean: Boolean) = sp.edit().putBoolean("vibrate", paramBoolean).apply()
}
