/*
 * Shows a splash layout, reveals a notice text only for certain channel package names, and creates
 * the splash ad with a listener that only logs each callback. It then names GameMainActivity as
 * the splash entry class and requests the splash ad three seconds later on the main thread. A
 * helper decodes bitmaps from assets.
 */
package com.hn.un.game;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.hn.un.game.R;

import com.hn.union.ad.sdk.api.HNSplashActivity;
import com.hn.union.ad.sdk.api.HNSplashMgr;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import java.io.IOException;
import java.io.InputStream;

public class GameSplashActivity extends HNSplashActivity {

    private static final String TAG = GameSplashActivity.class.getSimpleName();
    /**
     * Channel suffixes matched with endsWith against the app's package name.
     */
    private String OPPO_SUB = "nearme.gamecenter";
    private String HUAWEI_SUB = "huawei";
    private String MMY_SUB = "mmy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_health_logo);
        // Matching is by suffix only, so a package ending in "huawei" shows the notice, while one
        // that merely contains "huawei" earlier does not.
        String packageName = getPackageName();

        // Show the notice text only for these channel packages
        if(packageName!=null&&(packageName.endsWith(OPPO_SUB) || packageName.endsWith(HUAWEI_SUB) || packageName.endsWith(MMY_SUB))){
            findViewById(R.id.zzqr_tv).setVisibility(View.VISIBLE);
        }
        // Every callback only writes to the log; none of them finishes this activity or opens
        // another screen.
        HNSplashMgr.getInstance().createSplash(new IHNAdListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "splash onAdShow");
            }

            @Override
            public void onAdFailed(HNAdError error) {
                Log.i(TAG, "splash onAdFailed: " + error.toString());
            }

            @Override
            public void onAdReady() {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "splash onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "splash onAdDismissed");
            }

            @Override
            public void onAdReward() {
                Log.i(TAG, "splash onAdReward");
            }
        });
        // Set right after the splash is created, and before showSplash runs after the delay.
        HNSplashMgr.getInstance().setSplashEntryClsNm(GameMainActivity.class.getName());
        // A main-looper Handler keeps showSplash on the UI thread, 3000 ms after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 3000);
    }


    private void showSplash() {
        HNSplashMgr.getInstance().showSplash(AdConstant.SPLASH_ID);

    }

    /**
     * Returns null when the asset cannot be opened, since the exception is printed and swallowed.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        AssetManager am = getResources().getAssets();
        Bitmap image = null;
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
