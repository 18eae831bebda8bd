// Stand-in for the UC game SDK (outside code, not served): keeps the listeners, answers init,
// logs the lifecycle states and shows its own exit dialog.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();
    private final Map<Integer, Object> listeners = new HashMap<>();

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void setCallback(int type, Object listener) {
        listeners.put(type, listener);
    }

    @SuppressWarnings("unchecked")
    public void init(Activity activity, Bundle data) {
        Log.i(TAG, "init " + activity);
        ((UCCallbackListener<String>) listeners.get(0)).callback(0, "init ok");
    }

    public void lifeCycle(Activity activity, ActivityLifeCycle state) {
        Log.i(TAG, "lifeCycle " + state);
    }

    public void exit(Activity activity, final UCCallbackListener<String> listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> listener.callback(10, "exit"))
                .setNegativeButton("取消", (dialog, which) -> listener.callback(11, "cancel"))
                .show();
    }
}
