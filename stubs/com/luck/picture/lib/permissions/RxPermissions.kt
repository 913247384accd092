// Stand-in for com.luck.picture.lib.permissions.RxPermissions (PictureSelector 2.x), which the served PictureSelector
// v2.7.3-rc05 lacks: the same request as RxPermissions2 (ask Android, emit whether all permissions are granted).
package com.luck.picture.lib.permissions

typealias RxPermissions = com.tbruyelle.rxpermissions2.RxPermissions
