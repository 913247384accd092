// Stand-in for OkGo 3.x (com.lzy.okgo.exception.StorageException), not served: a storage failure; POST requests never
// raise it, the app only tests for it.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
}
