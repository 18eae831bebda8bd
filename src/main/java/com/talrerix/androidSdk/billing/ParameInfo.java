/*
 * An immutable pair. PlugMngr keeps the latest Pay one so that rechargeResult can reach its
 * callback after the plugs start paying.
 */
package com.talrerix.androidSdk.billing;

import com.talrerix.androidSdk.type.ResultCallback;

/**
 * 游戏传来的参数（支付时为商品id）和回调
 */
public class ParameInfo {
    private final String _parame;
    private final ResultCallback _callback;

    public ParameInfo(String parame, ResultCallback callback) {
        _parame = parame;
        _callback = callback;
    }

    public String GetParame() {
        return _parame;
    }

    public ResultCallback GetCallback() {
        return _callback;
    }
}
