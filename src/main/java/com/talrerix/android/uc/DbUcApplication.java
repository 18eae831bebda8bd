/*
 * Application entry that runs the wrapper's own onCreate first, then hands the application to
 * DbAndroid's startup hook.
 */
package com.talrerix.android.uc;

import com.talrerix.androidSdk.core.DbAndroid;
import com.unicom.shield.UnicomApplicationWrapper;

public class DbUcApplication extends UnicomApplicationWrapper {

    @Override
    public void onCreate() {
        super.onCreate();
        DbAndroid.onApplicationOnCreate(this);
    }
}
