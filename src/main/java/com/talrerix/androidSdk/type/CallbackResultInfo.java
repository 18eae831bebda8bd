/*
 * Immutable result handed to the game's ResultCallback: the outcome, a code string
 * (PlugMngr.rechargeResult always passes "0") and a message.
 */
package com.talrerix.androidSdk.type;

import com.talrerix.androidSdk.billing.ResultType;

public class CallbackResultInfo {
    private final ResultType _result;
    private final String _code;
    private final String _msg;

    public CallbackResultInfo(ResultType result, String code, String msg) {
        _result = result;
        _code = code;
        _msg = msg;
    }

    public ResultType GetResult() {
        return _result;
    }

    public String GetMsg() {
        return _msg;
    }
}
