// Stand-in for the carrier's application wrapper (outside code, not served): a plain Application.
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
