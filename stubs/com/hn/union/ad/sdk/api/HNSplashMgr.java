/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

/**
 * The splash ad: shown for 5 s of main-looper time, then the entry class is started from the
 * splash activity and that activity finishes.
 */
public class HNSplashMgr {
    private static final String TAG = HNSplashMgr.class.getSimpleName();
    private static final long SHOW_MS = 5000;
    private static final HNSplashMgr INSTANCE = new HNSplashMgr();

    Activity splashActivity;
    private IHNAdListener listener;
    private String entryClsNm;

    public static HNSplashMgr getInstance() {
        return INSTANCE;
    }

    public void createSplash(IHNAdListener adListener) {
        listener = adListener;
        Log.i(TAG, "splash created");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        });
    }

    public void setSplashEntryClsNm(String clsNm) {
        entryClsNm = clsNm;
        Log.i(TAG, "splash entry " + clsNm);
    }

    public void showSplash(String id) {
        if (id == null || id.isEmpty()) {
            Log.i(TAG, "splash failed: empty slot id");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(new HNAdError(-1, "empty slot id"));
                    enter();
                }
            });
            return;
        }
        Log.i(TAG, "splash " + id + " shown");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "splash closed");
                listener.onAdDismissed();
                enter();
            }
        }, SHOW_MS);
    }

    private void enter() {
        Log.i(TAG, "starting " + entryClsNm);
        splashActivity.startActivity(new Intent().setClassName(splashActivity, entryClsNm));
        splashActivity.finish();
    }
}
