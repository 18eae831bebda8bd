/*
 * Demo screen that shows its layout and, through test, which takes the View that triggered it,
 * starts two WebTaskHandler requests whose parameters come from WebParamsMapBuilder.buildParams
 * with an empty second argument. Each completion only writes a verbose log line.
 */
package com.elralix.android.e7appsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elralix.android.e7appsdk.utils.LogUtils;
import com.elralix.android.e7appsdk.utils.WebParamsMapBuilder;
import com.elralix.android.e7appsdk.utils.WebTask;
import com.elralix.android.e7appsdk.utils.WebTaskHandler;
import com.zplay.migupopstar.uc.R;

import java.util.Map;

/**
 * Demo主Activity
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiphone_num);
    }

    /**
     * 测试
     */
    public void test(View view) {
        // The two requests are identical and independent. Both callbacks ignore result and errMsg
        // and log the same "OK1" text, so the log cannot tell which request finished.
        new WebTaskHandler(this, new WebTask() {

            @Override
            public void doTask(String result, String errMsg) {
                LogUtils.v(TAG, "OK1");
            }
        }).execute(new Map[]{WebParamsMapBuilder.buildParams("http://www.163.com", "")});

        new WebTaskHandler(this, new WebTask() {

            @Override
            public void doTask(String result, String errMsg) {
                LogUtils.v(TAG, "OK1");
            }
        }).execute(new Map[]{WebParamsMapBuilder.buildParams("http://www.163.com", "")});
    }

}
