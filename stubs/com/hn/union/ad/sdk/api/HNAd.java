/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

/**
 * One ad slot. Loads succeed at once unless the slot id is empty; an interstitial, full video or
 * reward video stays up 5 s of main-looper time once shown, then closes. Callbacks are posted to
 * the main looper.
 */
public class HNAd {
    private static final String TAG = HNAd.class.getSimpleName();
    private static final long PLAY_MS = 5000;

    private final IHNAdListener listener;
    private final HNAdType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String slotId = "";
    private boolean ready;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.listener = listener;
        this.type = type;
        Log.i(TAG, type + " created");
    }

    public void loadAd(final String id) {
        slotId = id;
        Log.i(TAG, type + " " + id + " loadAd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    Log.i(TAG, type + " load failed: empty slot id");
                    listener.onAdFailed(new HNAdError(-1, "empty slot id"));
                } else {
                    ready = true;
                    Log.i(TAG, type + " " + id + " ready");
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAd(String id) {
        if (!ready) {
            loadAd(id);
            return;
        }
        slotId = id;
        Log.i(TAG, type + " " + id + " shown");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        if (type == HNAdType.BANNER || type == HNAdType.FEED) {
            return;
        }
        ready = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == HNAdType.REWARDVIDEO) {
                    Log.i(TAG, type + " " + slotId + " reward granted");
                    listener.onAdReward();
                }
                Log.i(TAG, type + " " + slotId + " closed");
                listener.onAdDismissed();
            }
        }, PLAY_MS);
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisibility(boolean visible) {
        Log.i(TAG, type + " " + slotId + (visible ? " visible" : " hidden"));
    }

    public void onStart() {
        Log.i(TAG, type + " onStart");
    }

    public void onRestart() {
        Log.i(TAG, type + " onRestart");
    }

    public void onResume() {
        Log.i(TAG, type + " onResume");
    }

    public void onPause() {
        Log.i(TAG, type + " onPause");
    }

    public void onStop() {
        Log.i(TAG, type + " onStop");
    }

    public void onDestroy() {
        Log.i(TAG, type + " onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, type + " onNewIntent");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, type + " onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, type + " onConfigurationChanged");
    }
}
