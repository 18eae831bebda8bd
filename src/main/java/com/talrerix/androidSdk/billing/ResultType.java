/*
 * The outcome reported to the game inside CallbackResultInfo.
 */
package com.talrerix.androidSdk.billing;

public enum ResultType {
    Success,
    Fail
}
