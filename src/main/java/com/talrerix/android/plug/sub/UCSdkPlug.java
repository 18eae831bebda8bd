/*
 * Connects the game's plug framework to the SDKCore payment API and the UCGameSdk game SDK.
 * onCreate builds the static handler first, then laterInit runs init once on a timer thread. init
 * registers the pay and init listeners and starts the SDK, and those listeners post through the
 * handler to show dialogs. startPay picks a billing code from the SIM operator and reports every
 * outcome to DbAndroid.PlugMngr().rechargeResult. Exit requests arrive through onExecution, and
 * the activity lifecycle methods are forwarded to the SDK.
 */
package com.talrerix.android.plug.sub;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.PayInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.type.CallbackResultInfo;
import com.talrerix.androidSdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSdkPlug extends PlugBase {
    /**
     * Message.what value that handleMessage turns into an alert dialog showing the message's obj
     * string.
     */
    public static final int HANDLER_SHOW_ERROR_DIALOG = -1;
    public static final int HANDLER_INIT_SUCC = 1;
    public static final int HANDLER_PAY_CALLBACK = 2;

    @Override
    public void onApplicationOnCreate(Context context) {
        // 注册sdk初始化
        SDKCore.registerEnvironment((Application)context);
        Logger.Info("onApplicationOnCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before init runs, because init's listeners send messages through
        // it. It is bound to the looper of the thread that calls onCreate.
        initHandler();

        // Deferred start: the timer's background thread calls init once, about 256 ms after
        // onCreate returns.
        laterInit();
        _isExit = true;
    }

    public void laterInit() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                init();
                // schedule with a single delay runs the task once, and cancelling afterwards lets
                // the timer's background thread end.
                timer.cancel();
            }
        }, 256);
    }

    @Override
    public void onExecution(int jniMsgType, Object prems, int callback) {
        // Only the ExitGame message is handled and other types are ignored. If prems is not a
        // ParameInfo, the earlier _exitParame is kept, so exitGame runs without a result callback
        // when none was ever stored.
        if (jniMsgType == PlatformMsgType.ExitGame.ordinal()) {
            if (prems instanceof ParameInfo) {
                _exitParame = (ParameInfo) prems;
            }
            // 退出游戏
            exitGame();
        }
    }

    @Override
    public void startPay() {
        // _payInfo must be set here before getPaycode runs below, because that method reads the
        // product id from this field.
        _payInfo = _plugInfo.getPayInfo();
        Intent data = new Intent();
        // 设置游戏订单号，这里使用系统时间
        data.putExtra("cp_order_id", "" + System.currentTimeMillis());
        // 设置游戏的名称
        data.putExtra("app_name", _payInfo.get_name());
        // 设置商品的介绍（用于订单展示）
        data.putExtra("product_name", _payInfo.get_desc());
        // 设置商品的金额
        data.putExtra("order_amount", (""+_payInfo.get_price()*0.01));
        // 打开SDK的debug模式
        data.putExtra("debug_mode", true);
        // 设置附加信息
        data.putExtra("attach_info", "ATTACHINFOtest");
        // The pay code depends on the SIM operator of the device. See getPaycode for how the
        // channel is chosen.
        data.putExtra("pay_code", getPaycode(_activity.getApplicationContext(), _payInfo.get_productId()));

        try {
            SDKCore.pay(_activity, data, new SDKCallbackListener() {
                @Override
                public void onSuccessful(int statusCode, Response response) {
                    // Only responses of type 101 are handled, and other types report nothing. A
                    // null data string still reports success. A payload missing any getString
                    // field throws JSONException and reports failure with the raw data.
                    if (response.getType() == 101) {//充值
                        response.setMessage("00");
                        try {
                            String resultStr = response.getData();
                            if (resultStr != null) {
                                JSONObject jsonObj = new JSONObject(resultStr);
                                //业务内容：
                                String PAY_CP_ORDER_ID = jsonObj.getString("CP_ORDER_ID");// 额CP订单号
                                String PAY_TRADE_ID = jsonObj.getString("TRADE_ID");//支付平台订单流水号
                                String PAY_PAY_MONEY = jsonObj.getString("PAY_MONEY");//支付的金额
                                String PAY_PAY_TYPE = jsonObj.getString("PAY_TYPE");//支付方式
                                String PAY_ORDER_STATUS = jsonObj.getString("ORDER_STATUS");//支付订单状态
                                String PAY_ORDER_FINISH_TIME = jsonObj.getString("ORDER_FINISH_TIME");//支付订单完成时间
                                String PAY_PRO_NAME = jsonObj.getString("PRO_NAME");//游戏产品的名字
                                String PAY_EXT_INFO = jsonObj.optString("EXT_INFO");//用于游戏上报FB等信息
                                String PAY_ATTACH_INFO = jsonObj.optString("ATTACH_INFO");//用于游戏中带过来的额外信息
                            }
                            DbAndroid.PlugMngr().rechargeResult(ResultType.Success, "充值成功");
                        } catch (JSONException e) {
                            DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, response.getData());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(final SDKError error) {
                    final String msg = error.getMessage();
                    final int err = error.getCode();
                    // Posting runs the failure report and the Toast on the handler's looper thread
                    // instead of the thread the SDK calls back on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, "msg:" + msg + ",err:" + err);
                            Toast.makeText(_activity, "支付失败了!" + msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }catch (Exception e) {
            DbAndroid.PlugMngr().rechargeResult(ResultType.Fail, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Finishes only the activity, unlike exitGame, which also ends the process.
     */
    private void finishGame(String result) {
        _activity.finish();
    }


    private void init(){
        // The listener registered under key 1 receives payment results outside startPay. Type 100
        // is only logged. Type 101 is parsed as in startPay, but here a JSONException is only
        // printed and no failure is reported. Errors reach the handler as an alert dialog, with
        // default text when the SDK message is empty.
        UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener() {

            @Override
            public void onSuccessful(int statusCode, Response response) {

                if (response.getType() == 100) {
                    Log.d("WX_PAY", "PayResult:" + statusCode + " SUCCESS: msg:" + response);

                } else if (response.getType() == 101) {//充值
                    response.setMessage("00");
                    try {
                        String resultStr = response.getData();
                        if (resultStr != null) {
                            JSONObject jsonObj = new JSONObject(resultStr);
                            //业务内容：
                            String PAY_CP_ORDER_ID = jsonObj.getString("CP_ORDER_ID");// 额CP订单号
                            String PAY_TRADE_ID = jsonObj.getString("TRADE_ID");//支付平台订单流水号
                            String PAY_PAY_MONEY = jsonObj.getString("PAY_MONEY");//支付的金额
                            String PAY_PAY_TYPE = jsonObj.getString("PAY_TYPE");//支付方式
                            String PAY_ORDER_STATUS = jsonObj.getString("ORDER_STATUS");//支付订单状态
                            String PAY_ORDER_FINISH_TIME = jsonObj.getString("ORDER_FINISH_TIME");//支付订单完成时间
                            String PAY_PRO_NAME = jsonObj.getString("PRO_NAME");//游戏产品的名字
                            String PAY_EXT_INFO = jsonObj.optString("EXT_INFO");//用于游戏上报FB等信息
                            String PAY_ATTACH_INFO = jsonObj.optString("ATTACH_INFO");//用于游戏中带过来的额外信息
                        }
                        DbAndroid.PlugMngr().rechargeResult(ResultType.Success, "充值成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onErrorResponse(final SDKError error) {
                String msg = error.getMessage();
                if(TextUtils.isEmpty(msg)){
                    msg = "SDK occur error!";
                }
                Message message = new Message();
                message.what = HANDLER_SHOW_ERROR_DIALOG;
                message.obj = msg;
                handler.sendMessage(message);

            }
        });

        // The listener registered under key 0 watches SDK initialization. Status 0 does nothing.
        // Any other status shows its data, or default text when the data is empty, in an alert
        // dialog through the handler.
        UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>() {

            @Override
            public void callback(int statuscode, String data) {
                switch (statuscode) {
                    case 0:

                        break;
                    default:
                        /**
                         * SDK初始化失败，弹出错误提示。
                         */
                        if(TextUtils.isEmpty(data)){
                            data = "SDK init occur error! pls check logcat";
                        }
                        Message message = new Message();
                        message.what = HANDLER_SHOW_ERROR_DIALOG;
                        message.obj = data;
                        handler.sendMessage(message);
                        break;
                }
            }
        });

        // 初始化SDK
        try {
            // Both listeners are registered before init is called. The SDK is started with an
            // empty Bundle.
            Bundle payInitData = new Bundle();
            UCGameSdk.defaultSdk().init(_activity , payInitData);
            Log.d("WX_PAY", "result: start");
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume(){
        // Each lifecycle method forwards the matching activity event to the SDK, always with the
        // plug's own activity.
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESUME);
    }

    @Override
    public void onPause(){
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_PAUSE);
    }

    @Override
    public void onDestroy(){
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_DESTROY);
    }

    @Override
    public void onRestart(){
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESTART);
    }

    @Override
    public void onStart(){
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_START);
    }

    @Override
    public void onStop(){
        UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_STOP);
    }

    public void exitGame(){
        /**
         * SDK退出接口会弹出退出界面，在UI线程中调用。
         */

        _activity.runOnUiThread(new Runnable() {
            public void run() {
                UCGameSdk.defaultSdk().exit(_activity, new UCCallbackListener<String>() {
                    @Override
                    public void callback(int statuscode, String data) {
                        // Status 10 confirms the exit: the stored callback gets Success, then the
                        // activity finishes and System.exit(0) ends the process. Any other status
                        // reports Fail ("取消退出") when parameters were stored, and the game keeps
                        // running.
                        if (10 == statuscode) {
                            //确认退出游戏
                            if (_exitParame != null) {
                                CallbackResultInfo callInfo = new CallbackResultInfo(ResultType.Success, "0", "退出游戏");
                                _exitParame.GetCallback().CallbackResult(callInfo);
                            }
                            _activity.finish();
                            System.exit(0);
                        } else if (_exitParame != null) {
                            //取消退出
                            CallbackResultInfo callInfo = new CallbackResultInfo(ResultType.Fail, "0", "取消退出");
                            _exitParame.GetCallback().CallbackResult(callInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parameters from the last ExitGame message that carried a ParameInfo; null until then.
     */
    private ParameInfo _exitParame;
    /**
     * 初始化handler
     */
    private void initHandler(){
        // A Handler built without a Looper uses the current thread's looper, so dialogs appear on
        // the thread that ran onCreate. Because the field is static, the last plug instance to run
        // onCreate owns it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case HANDLER_SHOW_ERROR_DIALOG:
                        String message = (String) msg.obj;
                        if(TextUtils.isEmpty(message)){
                            message = "unknown";
                        }
                        // Builds an alert whose ok button has no action of its own, so pressing it
                        // only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                        builder.setTitle("Tips");
                        builder.setMessage(message);
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg, int arg1) {
                            }
                        });
                        builder.create().show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private String getPaycode(Context ctx, String sku){
        PayInfo info;
        // Example: a SIM operator string "46003" maps to 2, so the "egame" billing entry is used.
        // getOperatorByMnc only returns 0, 1 or 2, so one case always matches.
        int operator = getOperatorByMnc( getOperator( ctx ) );
        String paycode = "";

        switch ( operator )
        {
            case 0:
                // Each case looks up the billing entry for its channel key and the current
                // _payInfo product id, then takes that entry's billing code.
                info = DbAndroid.BillingMngr().GetPayInfo("cmcc", _payInfo.get_productId());
                paycode = info.get_billingCode();
                break;
            case 1:
                info = DbAndroid.BillingMngr().GetPayInfo("unipay", _payInfo.get_productId());
                paycode = info.get_billingCode();
                break;
            case 2:
                info = DbAndroid.BillingMngr().GetPayInfo("egame", _payInfo.get_productId());
                paycode = info.get_billingCode();
                break;
        }

        return paycode;
    }

    public static String getOperator(Context ctx)
    {
        // Returns an empty string unless the SIM is ready and getSimOperator gives a non-null
        // value; otherwise returns that operator code string unchanged.
        String type = "";

        if( getSimState(ctx) )
        {
            TelephonyManager mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = mTelephonyManager.getSimOperator();

            if(null != operator)
            {
                type = operator;
            }
        }

        return type;
    }

    //sim card status
    public static boolean getSimState(Context ctx){
        TelephonyManager mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // True only for SIM_STATE_READY. Absent, locked or unknown SIM states give false, which
        // makes getOperator return an empty string.
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }


    // 0: 移动, 1: 联通, 2: 电信
    public static int getOperatorByMnc(String mccmnc) {
        // Empty input, as getOperator returns when no SIM is ready, falls back to operator 0.
        if(TextUtils.isEmpty(mccmnc))
            return 0;

        int mnc = 0;
        try{
            // An unparsable string leaves mnc at 0, which hits the default branch and also returns
            // 0.
            mnc = Integer.parseInt(mccmnc);
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        // The whole numeric string is matched. For example, "46001" parses to 46001 and returns 1.
        // Any code not listed returns 0, so the result is always 0, 1 or 2.
        switch (mnc) {
            case 46000:
            case 46002:
            case 46007:
            case 46020:
                return 0;
            case 46001:
            case 46006:
                return 1;
            case 46003:
            case 46005:
            case 46011:
                return 2;
            default:
                return 0;

        }

    }

    /**
     * Product being paid for. startPay sets it, and getPaycode reads it.
     */
    private PayInfo _payInfo;
    /**
     * Static handler shared by all instances and replaced on each initHandler call.
     */
    private static Handler handler;
}
