/*
 * Callback that WebTaskHandler.onPostExecute calls once per request with the body or the error.
 */
package com.elralix.android.e7appsdk.utils;

/**
 * 请求结束后在主线程执行；失败时result为null，errMsg为原因
 */
public interface WebTask {
    void doTask(String result, String errMsg);
}
