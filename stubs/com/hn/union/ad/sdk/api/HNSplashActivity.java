/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the splash ad shows over; it makes itself known to HNSplashMgr.
 */
public class HNSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HNSplashMgr.getInstance().splashActivity = this;
    }
}
