// Stand-in for OkGo 3.x (com.lzy.okgo.convert.Converter), not served: turns the raw OkHttp reply into T (off the main thread).
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
