package com.prireto.yuewan.ui.fragment

import android.Manifest

var permission = arrayOf(Manifest.permission.RECORD_AUDIO)
