/*
 * Per-plug slot for the PayInfo that PlugMngr looks up before each startPay. It holds null when no
 * product matched.
 */
package com.talrerix.androidSdk.plug;

import com.talrerix.androidSdk.billing.PayInfo;

public class PlugInfo {
    private PayInfo _payInfo;

    public PayInfo getPayInfo() {
        return _payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        _payInfo = payInfo;
    }
}
