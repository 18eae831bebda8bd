/*
 * Instantiates each configured plug class by reflection. It then fans out Activity lifecycle
 * callbacks and game messages to every plug in config order. Pay messages are handled differently:
 * the ParameInfo is kept in _payParame, each plug receives the PayInfo for its own config key and
 * then startPay, and a plug later reports back through rechargeResult, which answers the game's
 * callback. _stopped records that a stop happened, so the next start also calls onRestart.
 */
package com.talrerix.androidSdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.type.CallbackResultInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件管理：按配置创建插件，把Activity生命周期和游戏消息交给每个插件
 */
public class PlugMngr implements Application.ActivityLifecycleCallbacks {
    /**
     * LinkedHashMap keeps plugs in the order plugs.keys() returned them, and every loop below
     * follows that order.
     */
    private final Map<String, PlugBase> _plugs = new LinkedHashMap<>();
    private ParameInfo _payParame;
    private boolean _stopped;

    public PlugMngr(JSONObject plugs) throws Exception {
        for (Iterator<String> it = plugs.keys(); it.hasNext(); ) {
            String name = it.next();
            // Each value must name a PlugBase subclass with a no-argument constructor. A missing
            // class or a failed cast throws out of this constructor, and DbAndroid turns that into
            // an IllegalStateException.
            _plugs.put(name, (PlugBase) Class.forName(plugs.getString(name)).getDeclaredConstructor().newInstance());
        }
    }

    public void onApplicationOnCreate(Context context) {
        ((Application) context).registerActivityLifecycleCallbacks(this);
        for (PlugBase plug : _plugs.values()) {
            plug.onApplicationOnCreate(context);
        }
    }

    public void onExecution(int jniMsgType, Object prems, int callback) {
        if (jniMsgType != PlatformMsgType.Pay.ordinal()) {
            for (PlugBase plug : _plugs.values()) {
                plug.onExecution(jniMsgType, prems, callback);
            }
            return;
        }
        // This replaces any earlier Pay parameters, so rechargeResult always answers the most
        // recent Pay call.
        _payParame = (ParameInfo) prems;
        for (Map.Entry<String, PlugBase> entry : _plugs.entrySet()) {
            PlugBase plug = entry.getValue();
            // The plug's config key doubles as its billing type, so each plug reads the product
            // list stored under its own name. No match stores null.
            plug._plugInfo.setPayInfo(DbAndroid.BillingMngr().GetPayInfo(entry.getKey(), _payParame.GetParame()));
            plug.startPay();
        }
    }

    /**
     * 充值结果回调给游戏
     */
    public void rechargeResult(ResultType type, String msg) {
        // Must follow a Pay message, since _payParame is only set in onExecution. The code passed
        // to the game is always "0".
        _payParame.GetCallback().CallbackResult(new CallbackResultInfo(type, "0", msg));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (PlugBase plug : _plugs.values()) {
            plug._activity = activity;
            plug.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (PlugBase plug : _plugs.values()) {
            // After a stop, each plug gets onRestart right before onStart, which gives the order
            // STOP, RESTART, START. The flag is cleared only after all plugs have run.
            if (_stopped) {
                plug.onRestart();
            }
            plug.onStart();
        }
        _stopped = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (PlugBase plug : _plugs.values()) {
            plug.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (PlugBase plug : _plugs.values()) {
            plug.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This is set before the plugs' onStop, so the next onActivityStarted sees it.
        _stopped = true;
        for (PlugBase plug : _plugs.values()) {
            plug.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (PlugBase plug : _plugs.values()) {
            plug.onDestroy();
        }
    }
}
