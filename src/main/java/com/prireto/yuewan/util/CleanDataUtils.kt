package com.prireto.yuewan.util

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * 缓存: the app's internal and external cache directories.
 */
object CleanDataUtils {

    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        size += getFolderSize(context.externalCacheDir)
        return getFormatSize(size.toDouble())
    }

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        deleteDir(context.externalCacheDir)
    }

    /**
     * Deletes what the directory holds; the directory itself stays.
     */
    private fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach {
            if (it.isDirectory) {
                deleteDir(it)
            }
            it.delete()
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) {
            return 0
        }
        if (!file.isDirectory) {
            return file.length()
        }
        var size = 0L
        file.listFiles()?.forEach {
            size += getFolderSize(it)
        }
        return size
    }

    /**
     * 0 bytes show as "0K"; otherwise two decimals in the largest unit that keeps the value >= 1.
     */
    private fun getFormatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        if (size <= 0) {
            return "0K"
        }
        var value = size
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
