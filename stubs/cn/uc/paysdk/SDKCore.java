// Stand-in for the UC pay SDK, a billing service (outside code, not served): it logs each order
// and answers unpaid. Only a test may switch `paid` on; then it answers the order as paid.
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCore {
    private static final String TAG = "SDKCore";
    private static boolean paid;

    public static void registerEnvironment(Application application) {
        Log.i(TAG, "registerEnvironment " + application.getClass().getName());
    }

    public static void pay(Activity activity, Intent order, SDKCallbackListener listener) throws JSONException {
        Log.i(TAG, "pay " + order.getExtras());
        if (!paid) {
            listener.onErrorResponse(new SDKError(-1, "unpaid"));
            return;
        }
        JSONObject data = new JSONObject()
                .put("CP_ORDER_ID", order.getStringExtra("cp_order_id"))
                .put("TRADE_ID", "T" + order.getStringExtra("cp_order_id"))
                .put("PAY_MONEY", order.getStringExtra("order_amount"))
                .put("PAY_TYPE", order.getStringExtra("pay_code"))
                .put("ORDER_STATUS", "S")
                .put("ORDER_FINISH_TIME", "" + System.currentTimeMillis())
                .put("PRO_NAME", order.getStringExtra("app_name"))
                .put("ATTACH_INFO", order.getStringExtra("attach_info"));
        listener.onSuccessful(200, new Response(101, data.toString()));
    }
}
