/*
 * Runs one HTTP request on an AsyncTask background thread and hands the decoded body, or the
 * IOException message, to a WebTask on the main thread. doInBackground reads the url and params
 * from the first map passed to execute, normally built by WebParamsMapBuilder. onPostExecute then
 * passes its return value together with _errMsg, which doInBackground sets only on failure.
 */
package com.elralix.android.e7appsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 后台请求url：参数非空时POST，否则GET
 */
public class WebTaskHandler extends AsyncTask<Map<String, String>, Void, String> {
    private final WebTask _task;
    private String _errMsg;

    public WebTaskHandler(Context context, WebTask task) {
        _task = task;
    }

    @Override
    protected String doInBackground(Map<String, String>... maps) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(maps[0].get(WebParamsMapBuilder.URL)).openConnection();
            String params = maps[0].get(WebParamsMapBuilder.PARAMS);
            // Writing a body through the output stream makes HttpURLConnection send a POST. With
            // no params, nothing is written and the default GET is used.
            if (!TextUtils.isEmpty(params)) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes("UTF-8"));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            _errMsg = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        _task.doTask(result, _errMsg);
    }
}
