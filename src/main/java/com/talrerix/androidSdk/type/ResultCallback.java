/*
 * Implemented by the game; PlugMngr.rechargeResult calls it for each result.
 */
package com.talrerix.androidSdk.type;

public interface ResultCallback {
    void CallbackResult(CallbackResultInfo info);
}
