// Stand-in for OkGo 3.x (com.lzy.okgo.exception.HttpException), not served: the server answered with an HTTP error code.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
