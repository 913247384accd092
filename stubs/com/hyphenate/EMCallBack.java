// Stand-in for the Hyphenate chat SDK (com.hyphenate), whose served build needs Android-only native
// libraries. Java, so that callers may override onError/onProgress with String or String? parameters.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
