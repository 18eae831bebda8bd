/*
 * Packs a url and a request body into the two-key map that WebTaskHandler.doInBackground reads.
 */
package com.elralix.android.e7appsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成WebTaskHandler的请求参数
 */
public class WebParamsMapBuilder {
    public static final String URL = "url";
    public static final String PARAMS = "params";

    /**
     * A null or empty params value makes WebTaskHandler send a GET.
     */
    public static Map<String, String> buildParams(String url, String params) {
        Map<String, String> map = new HashMap<>();
        map.put(URL, url);
        map.put(PARAMS, params);
        return map;
    }
}
