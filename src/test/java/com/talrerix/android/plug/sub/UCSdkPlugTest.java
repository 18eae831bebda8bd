/*
 * Robolectric tests of UCSdkPlug driven through the framework's entry point,
 * DbAndroid.onExecution, with MainActivity set up before each test. The answers the game would
 * receive are collected in results. Orders and lifecycle states are read back from log messages
 * under the SDKCore and UCGameSdk tags.
 */
package com.talrerix.android.plug.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.SDKCore;

import com.elralix.android.e7appsdk.MainActivity;
import com.talrerix.androidSdk.billing.ParameInfo;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.type.CallbackResultInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UCSdkPlugTest {
    /**
     * Filled by the ParameInfo callback, one entry per answer, in arrival order.
     */
    private final List<CallbackResultInfo> results = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The game's call. */
    private void send(PlatformMsgType type, String parame) {
        // Passes the enum ordinal as the message code, the same way the game sends it.
        DbAndroid.onExecution(type.ordinal(), new ParameInfo(parame, results::add), 0);
        // Runs any work posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-ins logged under the tag, each message less the prefix. */
    private static List<String> logs(String tag, String prefix) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                msgs.add(item.msg.substring(prefix.length()));
            }
        }
        return msgs;
    }

    private static String lastOrder() {
        // Orders are logged as "pay " followed by the order's extras. The last one belongs to the
        // latest send, and the call throws if no order was logged.
        List<String> orders = logs("SDKCore", "pay ");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void lifecycleAndDelayedInitReachUcSdk() throws Exception {
        // The second start follows a stop, so PlugMngr calls onRestart first and the log shows
        // RESTART before that START.
        controller.pause().stop().restart().resume().pause().stop().destroy();

        assertEquals("[START, RESUME, PAUSE, STOP, RESTART, START, RESUME, PAUSE, STOP, DESTROY]",
                logs("UCGameSdk", "lifeCycle LIFE_ON_").toString());
        // Init logs the Activity's toString, so the expected message names this test's Activity.
        String init = "init " + controller.get();
        // Init arrives later without the looper being idled, so this polls up to 250 × 20 ms = 5
        // s.
        for (int i = 0; i < 250 && logs("UCGameSdk", init).isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Exactly one init is expected, even across the stop and restart.
        assertEquals(1, logs("UCGameSdk", init).size());
    }

    @Test
    public void payAnswersTheGame() throws Exception {
        send(PlatformMsgType.Pay, "coin_60");
        assertEquals(ResultType.Fail, results.get(0).GetResult());
        // The failure message combines the SDK error's message and code.
        assertEquals("msg:unpaid,err:-1", results.get(0).GetMsg());
        assertEquals("支付失败了!unpaid", ShadowToast.getTextOfLatestToast());
        // The order for coin_60 must carry that product's name, amount and pay code.
        assertTrue(lastOrder(), lastOrder().contains("app_name=60金币"));
        assertTrue(lastOrder().contains("order_amount=6.0"));
        assertTrue(lastOrder().contains("pay_code=30000002"));

        // Reflection sets the private static flag so the next order is answered as paid. The
        // finally block resets it so other tests see unpaid again.
        Field paid = SDKCore.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            send(PlatformMsgType.Pay, "coin_60");
        } finally {
            paid.set(null, false);
        }
        // results.get(1) is the answer to the second send, since each pay answers exactly once.
        assertEquals(ResultType.Success, results.get(1).GetResult());
        assertEquals("充值成功", results.get(1).GetMsg());
    }

    @Test
    public void exitCancelAnswersFail() {
        send(PlatformMsgType.ExitGame, "");
        // Clicking the dialog's negative button cancels the exit. The game then gets Fail, and the
        // Activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ResultType.Fail, results.get(0).GetResult());
        assertEquals("取消退出", results.get(0).GetMsg());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void carrierPicksThePayCode() {
        // Maps the operator string to a carrier index by its network code. Empty or non-numeric
        // input falls back to 0.
        assertEquals(0, UCSdkPlug.getOperatorByMnc("46007"));
        assertEquals(1, UCSdkPlug.getOperatorByMnc("46006"));
        assertEquals(2, UCSdkPlug.getOperatorByMnc("46011"));
        assertEquals(0, UCSdkPlug.getOperatorByMnc(""));
        assertEquals(0, UCSdkPlug.getOperatorByMnc("4600x"));

        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // With a ready SIM on operator 46001, coin_10 takes a different pay code than it does
        // without a SIM.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        send(PlatformMsgType.Pay, "coin_10");
        assertTrue(lastOrder(), lastOrder().contains("pay_code=90000001"));

        // With the SIM absent, coin_10 gets its pay code without any carrier information.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        send(PlatformMsgType.Pay, "coin_10");
        assertTrue(lastOrder().contains("pay_code=30000001"));
    }
}
