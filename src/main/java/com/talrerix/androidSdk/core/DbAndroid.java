/*
 * Static entry point that holds the two managers built from the JSON config in assets.
 * onApplicationOnCreate must run first, from the Application, because the getters and onExecution
 * read the static fields it sets and would otherwise find null. PlugMngr reaches billing lookups
 * through BillingMngr().
 */
package com.talrerix.androidSdk.core;

import android.content.Context;

import com.talrerix.androidSdk.billing.BillingMngr;
import com.talrerix.androidSdk.plug.PlugMngr;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 框架入口：读取配置，创建插件与计费管理，接收游戏的调用
 */
public class DbAndroid {
    public static final String CONFIG = "plug_config.json";

    private static PlugMngr _plugMngr;
    private static BillingMngr _billingMngr;

    public static void onApplicationOnCreate(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG)) {
            // The \\A delimiter makes next() return the whole asset as one token.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            _billingMngr = new BillingMngr(config.getJSONObject("billing"));
            _plugMngr = new PlugMngr(config.getJSONObject("plugs"));
        } catch (Exception e) {
            // Any read, JSON or plug-loading failure stops app start-up instead of leaving the
            // managers null.
            throw new IllegalStateException("bad config " + CONFIG, e);
        }
        // This call sits outside the try, so exceptions thrown by plugs propagate without being
        // wrapped.
        _plugMngr.onApplicationOnCreate(context);
    }

    public static PlugMngr PlugMngr() {
        return _plugMngr;
    }

    public static BillingMngr BillingMngr() {
        return _billingMngr;
    }

    /**
     * 游戏调用
     */
    public static void onExecution(int jniMsgType, Object prems, int callback) {
        _plugMngr.onExecution(jniMsgType, prems, callback);
    }
}
