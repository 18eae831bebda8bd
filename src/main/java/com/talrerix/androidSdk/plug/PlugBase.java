/*
 * Base class whose hooks are all empty; PlugMngr calls them for each Activity lifecycle event and
 * each game message. PlugMngr sets _activity before calling onCreate. It fills _plugInfo's PayInfo
 * before calling startPay.
 */
package com.talrerix.androidSdk.plug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 插件基类，子类按需覆盖
 */
public class PlugBase {
    protected Activity _activity;
    protected PlugInfo _plugInfo = new PlugInfo();
    protected boolean _isExit;

    public void onApplicationOnCreate(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onExecution(int jniMsgType, Object prems, int callback) {
    }

    public void startPay() {
    }
}
