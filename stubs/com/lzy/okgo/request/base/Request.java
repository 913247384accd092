// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request), not served: builds the call, sends it over OkHttp and reports
// to the callback (convertResponse on OkHttp's thread; onStart, onSuccess/onError and onFinish on the main thread).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    /** The tag that OkGo.cancelTag(tag) cancels this request by. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        // Takes the given object itself, whereas OkGo merges its fields into the request's own
        // params.
        if (params != null) this.params = params;
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    /** Takes a callback of any body type: the callback's converter decides what the body is. */
    public void execute(Callback<?> callback) {
        final Callback<Object> cb = (Callback<Object>) callback;
        runOnMain(() -> {
            cb.onStart((Request) this);
            send(cb, OkGo.getInstance().getOkHttpClient().newCall(generateRequest()), 0);
        });
    }

    private static void send(final Callback<Object> cb, Call call, final int tries) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Any I/O error is retried here, while OkGo retries only socket timeouts.
                if (!c.isCanceled() && tries < OkGo.getInstance().getRetryCount()) {
                    send(cb, c.clone(), tries + 1);
                } else {
                    deliver(c, cb, Response.error(e));
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<Object> result;
                // Every non-2xx code becomes an error here, while OkGo fails only 404 and 5xx and
                // converts the rest.
                if (!raw.isSuccessful()) {
                    raw.close();
                    result = Response.error(new HttpException("HTTP " + raw.code() + " " + raw.message()));
                } else {
                    try {
                        result = Response.success(cb.convertResponse(raw));
                    } catch (Throwable t) {
                        result = Response.error(t);
                    }
                }
                deliver(c, cb, result);
            }
        });
    }

    private static void deliver(Call call, Callback<Object> cb, Response<Object> result) {
        runOnMain(() -> {
            if (call.isCanceled()) return;
            if (result.getException() == null) cb.onSuccess(result);
            else cb.onError(result);
            cb.onFinish();
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
