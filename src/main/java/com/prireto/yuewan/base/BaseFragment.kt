package com.prireto.yuewan.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    /**
     * Page counters of the paged lists (P is the spelling DynamicListFragment uses). p is a plain
     * field so that its JVM accessors do not clash with P's.
     */
    @JvmField
    var p = 1
    var P = 1
    @JvmName("page") fun getP() = p
    @JvmName("page") fun setP(p: Int) { this.p = p }

    /**
     * Set once lazyLoad has run for the current view; a recreated view loads again.
     */
    private var hasLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // onDestroyView unregisters on the same check, so useEventBus must not change.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        loadIfVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    /**
     * lazyLoad runs once the view exists and the fragment is shown (a ViewPager page only when it
     * becomes the current one).
     */
    @Suppress("DEPRECATION")
    private fun loadIfVisible() {
        if (!hasLoaded && view != null && isResumed && userVisibleHint) {
            hasLoaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        hasLoaded = false
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    open fun useEventBus(): Boolean {
        return false
    }
}
