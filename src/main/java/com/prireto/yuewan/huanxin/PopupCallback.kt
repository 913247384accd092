/*
 * Subclasses `SimpleCallback` without overriding anything.
 */
package com.prireto.yuewan.huanxin

import com.lxj.xpopup.interfaces.SimpleCallback

class PopupCallback : SimpleCallback()
