package com.prireto.yuewan.util

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore

object UriTofilePath {
    /**
     * A content:// uri resolves to the file path in its _data column. Any other uri, or one the
     * resolver cannot answer, gives uri.path.
     */
    fun getAbsoluteImagePath(activity: Activity, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                activity.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                        if (path != null) {
                            return path
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return uri.path ?: uri.toString()
    }
}
