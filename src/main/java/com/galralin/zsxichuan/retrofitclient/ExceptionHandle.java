/*
 * Maps a Throwable to a ResponeThrowable carrying an ERROR code and a Chinese message, testing the
 * types in order. Anything unmatched keeps UNKNOWN.
 */
package com.galralin.zsxichuan.retrofitclient;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转换成可显示的信息
 */
public class ExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        // The original exception is kept as the cause.
        ResponeThrowable ex = new ResponeThrowable(e, ERROR.UNKNOWN);
        if (e instanceof HttpException) {
            ex.code = ERROR.HTTP_ERROR;
            // A 404 response gives code 1003 and a message containing 404.
            ex.message = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            ex.code = ERROR.PARSE_ERROR;
            ex.message = "解析错误";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex.code = ERROR.NETWORD_ERROR;
            ex.message = "连接失败";
        } else if (e instanceof SocketTimeoutException) {
            ex.code = ERROR.TIMEOUT_ERROR;
            ex.message = "网络连接超时";
        } else {
            ex.message = "未知错误";
        }
        return ex;
    }

    public static class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int TIMEOUT_ERROR = 1006;
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        /**
         * This field is separate from getMessage(), which super(throwable) fills from the cause's
         * toString().
         */
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
