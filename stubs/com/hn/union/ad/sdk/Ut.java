/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.ad.sdk;

import android.util.Log;

public class Ut {
    public static void logD(String msg) {
        Log.d("Ut", msg);
    }
}
