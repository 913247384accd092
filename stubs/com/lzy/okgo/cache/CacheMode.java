// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheMode), not served: the app only uses NO_CACHE.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
