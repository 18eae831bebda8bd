/*
 * Ordinals are the jniMsgType codes, so reordering the constants changes what each code means.
 */
package com.talrerix.androidSdk.core;

public enum PlatformMsgType {
    Pay,
    ExitGame
}
