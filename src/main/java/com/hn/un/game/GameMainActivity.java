/*
 * Runs the game's native side against HNCUnionSDK and the HNAd ad units. onCreate registers this
 * activity with the SDK and fetches remote custom data that overwrites the AD_n percentages and
 * intervals. It then builds eleven HNAd instances and logs in. The game reports scene changes
 * through onHandleInGame, which rolls those percentages with randomSuccessRate and calls the
 * static show and visibility helpers; those helpers reach the instance through the static
 * mGameMainActivity, so onCreate must have run before any of them. The four interstitials share
 * one isShowInter flag, and the back key may play a reward video before exitGame asks the SDK to
 * quit.
 */
package com.hn.un.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.intface.IHNEPayResultListener;
import com.hn.union.hnu.spg.intface.IHNQuerySubsResultListener;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.hn.union.hnu.spg.intface.IMissingRewardResultListener;
import com.hn.union.hnu.spg.model.EPSubscriptionInfo;
import com.hn.union.hnu.spg.model.PayInfo;
import com.hn.union.hnu.spg.model.PaymentResultInfo;
import com.hn.union.hnu.spg.model.UserInfo;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits onHandleInGame and onRewarded from its superclass chain. Most lifecycle callbacks below
 * are forwarded first to HNCUnionSDK and then to each non-null ad, in the same fixed order of
 * fields.
 */
public class GameMainActivity extends GameWebActivity {
    private static final String TAG = GameMainActivity.class.getSimpleName();
    /**
     * Set in onCreate and read by every static helper without a null check, so calling any helper
     * before onCreate throws NullPointerException.
     */
    public static GameMainActivity mGameMainActivity;

    /**
     * Created once in initAd and kept for the activity's life; each unit reports back through its
     * own anonymous IHNAdListener, which reads and writes the flags further down.
     */
    private HNAd bannerAd;
    private HNAd interstitialAd;
    private HNAd interstitialAd2;
    private HNAd interstitialAd3;
    private HNAd interstitialAd4;
    private HNAd rewardVideoAd;
    private HNAd rewardVideoAd2;
    private HNAd fullVideoAd;
    private HNAd feedAd;
    private HNAd feedAd2;
    private HNAd feedAd3;
    private boolean showInterOrFullVideo;
    /**
     * Shared by all four interstitial listeners. It is set on show and cleared on failure or
     * dismissal. While it is true, every showInterstitialAd variant returns at once, so at most
     * one interstitial is on screen.
     */
    private boolean isShowInter;
    /**
     * Static last-show times in milliseconds. 0 means never shown, which disables the 3-second
     * cooldown check for the first call.
     */
    private static long mRewardVideoTime = 0;
    private static long mRewardVideoTime2 = 0;
    private static long mFullVideoTime = 0;
    /**
     * Last time showInterstitialAd2 passed its AD_5 cooldown. Its starting value of 0 lets the
     * first call through.
     */
    private long inter2ShowIntervalCurTimeMs;
    private long inter3ShowIntervalCurTimeMs;

    /**
     * AD_0 to AD_4, AD_6, AD_8, AD_9 and AD_10 are percentages fed to randomSuccessRate, while
     * AD_5 and AD_7 are seconds. Every field is read at the moment of use, so values from remote
     * custom data apply from the next roll onward.
     */
    private int AD_0 = 10;  //游戏结束时播放全屏视频的概率，未命中则播放插屏
    private int AD_1 = 10; //英雄试玩、经验面板、转盘弹出插屏2的概率
    private int AD_2 = 10; //黄金钻石、buff面板、buff升级面板弹出插屏2的概率
    private int AD_3 = 10; //获得英雄、buff转盘、成就弹出插屏2的概率
    private int AD_4 = 10; //活动、商店、转盘弹出插屏2的概率
    private int AD_5 = 5; //插屏2的冷却时间(秒)
    private int AD_6 = 10; //挂机插屏出现的概率
    private int AD_7 = 60; //挂机插屏的时间间隔(秒)
    private int AD_8 = 10;   //进入大厅时播放插屏3的概率
    private int AD_9 = 5;   //退出时看视频广告的概率
    private int AD_10 = 5;   //退出时播放全屏的概率

    /**
     * Set by the NewActivityUI scene callback and read only when the TurnTableUI scene arrives.
     */
    private boolean isShowDoings;
    /**
     * mBannerIsShow and the three mFeedIsShow flags record the last requested visibility. When a
     * unit finishes loading, its onAdReady re-applies that flag, so an ad that loads while its
     * scene is hidden stays hidden.
     */
    private boolean mBannerIsShow;
    private boolean mFeedIsShow;
    private boolean mFeedIsShow2;
    private boolean mFeedIsShow3;

    /**
     * Overall probability of success pass in 1-100
     */
    static boolean randomSuccessRate(int rate){
        // A rate of 0 or below, or above 100, returns false without rolling, so setting a field to
        // 0 turns its ad off.
        if(rate > 0 && rate <= 100){
            double random = Math.random();
            // Math.random() is in [0, 1), so random * 100 + 1 is in [1, 101) and the cast
            // truncates it to an integer from 1 to 100, each equally likely.
            long temp = (long)(random * 100 + 1);
            Ut.logD("\u4f20\u5165\u7684\u6210\u529f\u6982\u7387\u662f\uff1a" + rate + ", \u7b97\u662f\u7684\u7ed3\u679c\u4e3a\uff1a" + temp);
            // Exactly rate of the 100 outcomes pass. With rate 10, temp values 1 to 10 return true
            // (10%), and rate 100 always passes.
            if(rate >= temp) {
                return  true;
            }
        }
        return false;
    }

    /**
     * Thin pass-through so onCreate can hand this activity and its listener to the SDK.
     */
    public static void requestCustomData(Activity context, IHNCustomListener customDataListener) {
        HNCUnionSDK.requestCustomData(context, customDataListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before login() and before any static helper runs, since they all dereference
        // this static field.
        mGameMainActivity = this;
        // Registers the activity with the SDK before the custom-data request, the ad units and
        // login are started.
        HNCUnionSDK.onMainActivityCreate(this);
        // Until onSuccess runs, every AD_n field keeps its declared default. A failure only logs,
        // so the defaults stay in force.
        requestCustomData(this, new IHNCustomListener() {
            @Override
            public void onSuccess(String customData) {
                Log.i(TAG, "custom data str : " + customData);
                // An empty or null payload is skipped. Malformed JSON is caught by the outer try
                // and leaves all fields unchanged.
                if (!TextUtils.isEmpty(customData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(customData);
                        // Expects an object with a customEvents array of {eventId, eventSwitch,
                        // eventValue} entries; without that array nothing changes.
                        JSONArray jsonArray = jsonObject.optJSONArray("customEvents");
                        if (jsonArray == null) {
                            return;
                        }
                        // Entries are applied in array order, so if an eventId appears twice, the
                        // later entry wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // optBoolean yields false when eventSwitch is missing, so an entry
                            // without the switch disables its ad the same way an explicit false
                            // does.
                            final boolean eventSwitch = object.optBoolean("eventSwitch");
                            final String eventId = object.optString("eventId");
                            // A switched-on entry parses eventValue. The literal default, such as
                            // "10", is used only when the key is absent. A non-numeric string
                            // throws inside the inner try and keeps the previous value, so one bad
                            // entry does not stop the loop.
                            if ("AD_0".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_0 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    // A switched-off entry forces the percentage to 0, and
                                    // randomSuccessRate then never passes for it.
                                    AD_0 = 0;
                                }
                            } else if ("AD_1".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_1 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_1 = 0;
                                }
                            }else if ("AD_2".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_2 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_2 = 0;
                                }
                            }else if ("AD_3".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_3 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_3 = 0;
                                }
                            }else if ("AD_4".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_4 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_4 = 0;
                                }
                            }else if ("AD_5".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "5");
                                        AD_5 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else if ("AD_6".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_6 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_6 = 0;
                                }
                            }else if ("AD_7".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        // AD_7 is read on each reschedule of
                                        // idleInterstitialRunnable. A new value takes effect from
                                        // the next scheduled tick; a tick already posted keeps its
                                        // old delay.
                                        String eventValue = object.optString("eventValue", "60");
                                        AD_7 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else if ("AD_8".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "10");
                                        AD_8 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    AD_8 = 0;
                                }
                            }else if ("AD_9".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "5");
                                        AD_9 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    AD_9 = 0;
                                }
                            }else if ("AD_10".equals(eventId)) {
                                if(eventSwitch) {
                                    try {
                                        String eventValue = object.optString("eventValue", "5");
                                        AD_10 = Integer.parseInt(eventValue);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    AD_10 = 0;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                Log.i(TAG, error);
            }
        });
        // Ad units are created after the custom-data request is issued, so they can exist before
        // the remote percentages arrive.
        initAd();
        // Login goes through the static helper, which depends on mGameMainActivity having been
        // assigned above.
        login();
    }

    /**
     * Each unit is built only while its field is null, so a second call creates nothing new.
     * Interstitials, reward videos and the full video start loading at once. The banner and the
     * feeds are first requested when a set…Show(true) call finds them not ready.
     */
    public void initAd() {
        if (bannerAd == null) {
            bannerAd = new HNAd(this, new IHNAdListener() {
                // Counts failure-triggered retries for this listener; it only ever increases.
                private int reload;

                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "banner onAdFailed: " + hnAdError.toString());
                    // Each failure schedules one retry 15 seconds later, for at most 6 retries. A
                    // seventh failure only logs, and no later banner failure schedules a retry
                    // again.
                    if(reload < 6){
                        reload++;
                        // The retry forces setBannerShow(true), which shows the banner if ready or
                        // requests it again through loadBanner.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setBannerShow(true);
                            }
                        },15 * 1000);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    // Re-applies the last requested visibility. If GameScene was left while the
                    // banner loaded, mBannerIsShow is false and the banner is hidden.
                    setBannerShow(mBannerIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                    // After a click, the banner is requested to show again 15 seconds later
                    // through setBannerShow(true).
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBannerShow(true);
                        }
                    },15 * 1000);
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    // The flag is cleared at once; the posted call 15 seconds later sets it back
                    // to true and shows or reloads the banner.
                    mBannerIsShow = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBannerShow(true);
                        }
                    },15 * 1000);
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, HNAdType.BANNER);
        }

        // The four interstitials are wired the same way and differ only in their field and ad ID
        // constant. The fixed INTERSTITIAL_ID passed to loadAd here and in showInterstitialAd
        // selects which placement is fetched.
        if (interstitialAd == null) {
            interstitialAd = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                    // Raising the shared flag blocks all four show helpers until this ad fails or
                    // is dismissed.
                    isShowInter = true;
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "interstitial onAdFailed: " + hnAdError.toString());
                    // Clearing on failure matters. Otherwise a failed show would leave isShowInter
                    // true, and every later interstitial request would be ignored.
                    isShowInter = false;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                    isShowInter = false;
                    // Reloading right after dismissal lets the next showInterstitialAd find the
                    // unit ready instead of falling into its load-only branch.
                    if (interstitialAd != null) {
                        interstitialAd.loadAd(AdConstant.INTERSTITIAL_ID);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
            // The first load is issued here so the ad can be ready by the first scene callback.
            interstitialAd.loadAd(AdConstant.INTERSTITIAL_ID);
        }

        if (interstitialAd2 == null) {
            interstitialAd2 = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial2 onAdShow");
                    isShowInter = true;
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "interstitial2 onAdFailed: " + hnAdError.toString());
                    isShowInter = false;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial2 onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial2 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial2 onAdDismissed");
                    isShowInter = false;
                    if (interstitialAd2 != null) {
                        interstitialAd2.loadAd(AdConstant.INTERSTITIAL_ID2);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial2 onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
            interstitialAd2.loadAd(AdConstant.INTERSTITIAL_ID2);
        }

        if (interstitialAd3 == null) {
            interstitialAd3 = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial3 onAdShow");
                    isShowInter = true;
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "interstitial3 onAdFailed: " + hnAdError.toString());
                    isShowInter = false;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial3 onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial3 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial3 onAdDismissed");
                    isShowInter = false;
                    if (interstitialAd3 != null) {
                        interstitialAd3.loadAd(AdConstant.INTERSTITIAL_ID3);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial3 onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
            interstitialAd3.loadAd(AdConstant.INTERSTITIAL_ID3);
        }

        if (interstitialAd4 == null) {
            interstitialAd4 = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial4 onAdShow");
                    isShowInter = true;
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "interstitial4 onAdFailed: " + hnAdError.toString());
                    isShowInter = false;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial4 onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial4 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial4 onAdDismissed");
                    isShowInter = false;
                    if (interstitialAd4 != null) {
                        interstitialAd4.loadAd(AdConstant.INTERSTITIAL_ID4);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial4 onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
            interstitialAd4.loadAd(AdConstant.INTERSTITIAL_ID4);
        }

        if (rewardVideoAd == null) {
            rewardVideoAd = new HNAd(this, new IHNAdListener() {
                // Becomes true when onAdReward fires during the current viewing and is consumed on
                // dismissal.
                private boolean isReward;

                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // The next video is requested before the result is reported, so a follow-up
                    // showRewardVideoAd can find one ready.
                    if (rewardVideoAd != null) {
                        rewardVideoAd.loadAd(AdConstant.REWARDVIDEO_ID);
                    }
                    // Reports to the superclass whether the reward callback arrived before
                    // dismissal. Closing the video early without onAdReward reports false.
                    onRewarded(isReward);
                    // Reset so the next viewing starts without a reward unless onAdReward fires
                    // again.
                    isReward = false;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    // Only records the grant; the game is told on dismissal, after the video has
                    // closed.
                    isReward = true;
                }
            }, HNAdType.REWARDVIDEO);
            rewardVideoAd.loadAd(AdConstant.REWARDVIDEO_ID);
        }

        if (rewardVideoAd2 == null) {
            rewardVideoAd2 = new HNAd(this, new IHNAdListener() {

                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo2 onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "rewardVideo2 onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo2 onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo2 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo2 onAdDismissed");
                    if (rewardVideoAd2 != null) {
                        rewardVideoAd2.loadAd(AdConstant.REWARDVIDEO_ID2);
                    }
                    // This unit is only shown from the back-key path in dispatchKeyEvent, so
                    // closing it continues straight into the exit flow.
                    exitGame();
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo2 onAdReward");
                }
            }, HNAdType.REWARDVIDEO);
            rewardVideoAd2.loadAd(AdConstant.REWARDVIDEO_ID2);
        }

        if (fullVideoAd == null) {
            fullVideoAd = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "fullVideo onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // Reloaded after each dismissal so that showFullVideoAd can show it at the
                    // next game over or exit.
                    if (fullVideoAd != null) {
                        fullVideoAd.loadAd(AdConstant.FULLVIDEO_ID);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, HNAdType.FULLVIDEO);
            fullVideoAd.loadAd(AdConstant.FULLVIDEO_ID);
        }

        // The three feeds are wired alike. None is loaded here; the first setFeedShow…(true) call
        // that finds its unit not ready requests it through the matching loadFeedAd… helper.
        if (feedAd == null) {
            feedAd = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "feed onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    // Applies the last requested visibility once the feed is ready, so a feed
                    // requested during matching but loaded after the match started stays hidden.
                    setFeedShow(mFeedIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    // Only the flag is cleared. No reload is issued, so the next show request
                    // calls loadFeedAd through setFeedShow.
                    mFeedIsShow = false;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, HNAdType.FEED);
        }

        if (feedAd2 == null) {
            feedAd2 = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed2 onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "feed2 onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed2 onAdReady");
                    setFeedShow2(mFeedIsShow2);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed2 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed2 onAdDismissed");
                    mFeedIsShow2 = false;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed2 onAdReward");
                }
            }, HNAdType.FEED);
        }

        if (feedAd3 == null) {
            feedAd3 = new HNAd(this, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed3 onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError hnAdError) {
                    Log.i(TAG, "feed3 onAdFailed: " + hnAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed3 onAdReady");
                    setFeedShow3(mFeedIsShow3);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed3 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed3 onAdDismissed");
                    mFeedIsShow3 = false;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed3 onAdReward");
                }
            }, HNAdType.FEED);
        }
    }


    /**
     * 游戏场景回调
     *
     * @param flag  场景标识
     * @param state 是否显示
     */
    @Override
    public void onHandleInGame(String flag, boolean state) {
        super.onHandleInGame(flag, state);
        // The lobby keeps feed 2 visible while it is shown, and each entry into the lobby rolls
        // AD_8 for interstitial 3.
        if ("Canvas<MainScene>".equals(flag)) {    //大厅
            if (state) {
                setFeedShow2(true);
                if (randomSuccessRate(AD_8)) {
                    showInterstitialAd3();
                }
            } else {
                setFeedShow2(false);
            }
        } else if ("Canvas<GameScene>".equals(flag)) {    //游戏
            // A shown GameScene starts the banner and the idle-interstitial chain. A hidden one
            // clears every pending message on handler, which cancels both the 3-second delay and
            // the idle chain, and then hides the banner.
            if (state) {
                // The banner and the idle timer start 3 seconds after the scene is shown. If the
                // scene hides within those 3 seconds, the hide cancels this delayed runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBannerShow(true);
                        // Removing before posting keeps a single idle chain alive when GameScene
                        // is shown repeatedly without being hidden.
                        handler.removeCallbacks(idleInterstitialRunnable);
                        handler.postDelayed(idleInterstitialRunnable, AD_7 * 1000L);
                    }
                }, 3 * 1000);
            } else {
                // Passing null removes every callback and message posted through this handler, not
                // just the idle runnable.
                handler.removeCallbacksAndMessages(null);
                setBannerShow(false);
            }
        } else if ("GameMatching".equals(flag)) {    //匹配
            if (state) {
                // Matching shows feed 1 and hides the lobby's feed 2.
                setFeedShow(true);
                setFeedShow2(false);
            } else {
                // Feed 1 stays up for 2 more seconds after matching ends. The delay uses its own
                // Handler, so the GameScene hide above does not cancel it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFeedShow(false);
                    }
                }, 2 * 1000);
            }
        } else if ("TryonHero<TryonHero>".equals(flag)) {    //英雄试玩
            if (state) {
                if (randomSuccessRate(AD_1)) {
                    showInterstitialAd2();
                }
            }
        } else if ("HeroReviveUI<HeroReviveUI>".equals(flag)) {    //复活
            // Revive, settings and the onSuspend flag call showInterstitialAd with no roll. They
            // are limited only by the isShowInter flag and by the unit being ready.
            if (state) {
                showInterstitialAd();
            }
        } else if ("NewActivityUI<NewActivityUI>".equals(flag)) {    //活动
            // Tracks whether the activity panel is open, so that a turntable opened over it is
            // handled separately.
            isShowDoings = state;
            if (state ) {
                if(randomSuccessRate(AD_4)) {
                    showInterstitialAd2();
                }
            }

        } else if ("NewHeroUI<NewHeroUI>".equals(flag)) {    //获得英雄
            if (state) {
                if (randomSuccessRate(AD_3)) {
                    showInterstitialAd2();
                }
            }
        } else if ("VideoGoldUI<VideoGoldUI>".equals(flag)) {    //黄金钻石
            if (state) {
                if (randomSuccessRate(AD_2)) {
                    showInterstitialAd2();
                }
            }
        } else if ("BuffVideoUI<BuffVideoUI>".equals(flag)) {    //buff 转盘
            if (state) {
                if (randomSuccessRate(AD_3)) {
                    showInterstitialAd2();
                }
            }
        } else if ("ShopUI<ShopUI>".equals(flag)) {    //商店
            if (state) {
                if (randomSuccessRate(AD_4)) {
                    showInterstitialAd2();
                }
            }
        } else if ("SettingUI<Settings>".equals(flag)) {    //设置
            if (state) {
                showInterstitialAd();
            }
        } else if ("AchievementUI<AchievementUI>".equals(flag)) {    //成就
            if (state) {
                if (randomSuccessRate(AD_3)) {
                    showInterstitialAd2();
                }
            }
        } else if ("onSuspend".equals(flag)) {  //后台暂停
            if (state) {
                showInterstitialAd();
            }
        } else if ("GameOver<GameOver>".equals(flag)) {    //游戏结束
            if (state) {
                // Game over stops the idle chain at once rather than waiting for GameScene to
                // hide.
                handler.removeCallbacks(idleInterstitialRunnable);
                // Exactly one ad path is taken: the full video with AD_0 percent chance, otherwise
                // interstitial 1. With AD_0 = 10, about 1 in 10 game overs tries the full video.
                if(randomSuccessRate(AD_0)) {
                    showFullVideoAd();
                }else {
                    showInterstitialAd();
                }
            }
        } else if ("GameOverExperienceUI<GameOverExperienceUI>".equals(flag)) {    //经验面板
            if (state) {
                if (randomSuccessRate(AD_1)) {
                    showInterstitialAd2();
                }
            }
        } else if ("TurnTableUI<TurnTableUI>".equals(flag)) {    //首页转盘
            if (state && !isShowDoings) {
                if (randomSuccessRate(AD_4)) {
                    showInterstitialAd2();
                }
            }  else {
                if (randomSuccessRate(AD_1)) {
                    showInterstitialAd2();
                }
            }
        } else if ("BuffUI<BuffUI>".equals(flag)) {    //buff面板
            if (state) {
                if (randomSuccessRate(AD_2)) {
                    showInterstitialAd2();
                }
            }
        } else if ("BuffUpgradeUI<BuffUpgradeUI>".equals(flag)) {    //buff升级面板
            if (state) {
                if (randomSuccessRate(AD_2)) {
                    showInterstitialAd2();
                }
            }
        }
    }


    /**
     * One main-looper handler is shared by the idle runnable and the GameScene delay. removeCallbacks
     * only cancels what was posted through this same handler, so both must always be posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick rolls AD_6 for interstitial 3 and then reposts itself AD_7 seconds later. With
     * AD_7 = 60, the first tick comes 63 seconds after GameScene shows (3 seconds of delay plus
     * 60), then every 60 seconds.
     */
    private Runnable idleInterstitialRunnable = new Runnable() {
        @Override
        public void run() {
            // A failed roll, an interstitial already on screen, or a unit that is not ready all
            // skip this tick without stopping the chain.
            if (randomSuccessRate(AD_6)) {
                showInterstitialAd3();
            }
            // Reposting on the shared handler is what allows the GameScene hide, the game-over
            // callback and onDestroy to cancel the chain.
            handler.postDelayed(this, AD_7 * 1000L);
        }
    };

    /**
     * 加载feed广告
     */
    public static void loadFeedAd() {
        Log.i(TAG, "\u52a0\u8f7dfeed\u5e7f\u544a---->");
        // Requests and displays feed 1 through showAd with FEED_ID. setFeedShow calls it whenever
        // the unit is not ready.
        if (mGameMainActivity.feedAd != null) {
            mGameMainActivity.feedAd.showAd(AdConstant.FEED_ID);
        }
    }

    /**
     * 加载feed广告
     */
    public static void loadFeedAd2() {
        Log.i(TAG, "\u52a0\u8f7dfeed\u5e7f\u544a2---->");
        if (mGameMainActivity.feedAd2 != null) {
            mGameMainActivity.feedAd2.showAd(AdConstant.FEED_ID2);
        }
    }

    /**
     * 加载feed广告
     */
    public static void loadFeedAd3() {
        Log.i(TAG, "\u52a0\u8f7dfeed\u5e7f\u544a3---->");
        if (mGameMainActivity.feedAd3 != null) {
            mGameMainActivity.feedAd3.showAd(AdConstant.FEED_ID3);
        }
    }

    /**
     * Stores the requested visibility before acting, so that onAdReady can apply it if the feed
     * finishes loading later.
     */
    public static void setFeedShow(boolean isShow) {
        mGameMainActivity.mFeedIsShow = isShow;
        if (mGameMainActivity.feedAd != null) {
            Log.i(TAG, "\u8bbe\u7f6efeed\u5e7f\u544aVisibility\uff1a" + isShow);
            // Showing uses the loaded feed if it is ready; otherwise it triggers loadFeedAd, and
            // the listener's onAdReady finishes the job.
            if (isShow) {
                if (mGameMainActivity.feedAd.isReady()) {
                    mGameMainActivity.feedAd.setVisibility(true);
                } else {
                    loadFeedAd();
                }
            } else {
                // Hiding always calls setVisibility(false), even when nothing has loaded yet.
                mGameMainActivity.feedAd.setVisibility(false);
            }
        }
    }

    public static void setFeedShow2(boolean isShow) {
        mGameMainActivity.mFeedIsShow2 = isShow;
        if (mGameMainActivity.feedAd2 != null) {
            Log.i(TAG, "\u8bbe\u7f6efeed\u5e7f\u544a2Visibility\uff1a" + isShow);
            if (isShow) {
                if (mGameMainActivity.feedAd2.isReady()) {
                    mGameMainActivity.feedAd2.setVisibility(true);
                } else {
                    loadFeedAd2();
                }
            } else {
                mGameMainActivity.feedAd2.setVisibility(false);
            }
        }
    }

    public static void setFeedShow3(boolean isShow) {
        mGameMainActivity.mFeedIsShow3 = isShow;
        if (mGameMainActivity.feedAd3 != null) {
            Log.i(TAG, "\u8bbe\u7f6efeed\u5e7f\u544a3Visibility\uff1a" + isShow);
            if (isShow) {
                if (mGameMainActivity.feedAd3.isReady()) {
                    mGameMainActivity.feedAd3.setVisibility(true);
                } else {
                    loadFeedAd3();
                }
            } else {
                mGameMainActivity.feedAd3.setVisibility(false);
            }
        }
    }


    /**
     * Only requests a fresh full video; it does not change mFullVideoTime or show anything.
     */
    public static void loadFullVideoAd() {
        if (mGameMainActivity.fullVideoAd != null) {
            Log.i(TAG, "\u52a0\u8f7d\u5168\u5c4f\u89c6\u9891\u5e7f\u544a---->");
            mGameMainActivity.fullVideoAd.loadAd(AdConstant.FULLVIDEO_ID);
        }
    }

    /**
     * Plays the full video when it is ready; otherwise it only requests one. Both branches count
     * toward the 3-second cooldown.
     */
    public static void showFullVideoAd() {
        boolean flag = true;
        long now = System.currentTimeMillis();
        //弹窗冷却判断
        if (0 != mFullVideoTime) {
            // A call within 3000 ms of the last passing call is dropped, boundary included. After
            // a call at t, a call at t + 2000 or t + 3000 is skipped and one at t + 3001 proceeds.
            if (now - mFullVideoTime <= 3000) {
                flag = false;
            }
        }
        if (flag) {
            // Stamped before the readiness check, so a call that only triggers loading still
            // blocks the next 3 seconds.
            mFullVideoTime = now;
            if (mGameMainActivity.fullVideoAd != null) {
                if (mGameMainActivity.fullVideoAd.isReady()) {
                    Log.i(TAG, "\u5c55\u793a\u5168\u5c4f\u89c6\u9891\u5e7f\u544a...");
                    mGameMainActivity.fullVideoAd.showAd(AdConstant.FULLVIDEO_ID);
                } else {
                    Log.i(TAG, "full video ad is not ready");
                    mGameMainActivity.fullVideoAd.loadAd(AdConstant.FULLVIDEO_ID);
                }
            }
        }
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd() {
        if (mGameMainActivity.rewardVideoAd != null) {
            Log.i(TAG, "\u52a0\u8f7d\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a---->");
            mGameMainActivity.rewardVideoAd.loadAd(AdConstant.REWARDVIDEO_ID);
        }
    }

    public static void loadRewardVideoAd2() {
        if (mGameMainActivity.rewardVideoAd2 != null) {
            Log.i(TAG, "\u52a0\u8f7d\u6fc0\u52b1\u89c6\u98912\u5e7f\u544a---->");
            mGameMainActivity.rewardVideoAd2.loadAd(AdConstant.REWARDVIDEO_ID2);
        }
    }

    /**
     * Returns true only when the video was actually shown. The result then arrives later through
     * onRewarded from the listener's dismissal.
     */
    public static boolean showRewardVideoAd() {
        boolean flag = true;
        long now = System.currentTimeMillis();
        //弹窗冷却判断
        if (0 != mRewardVideoTime) {
            // Same 3000 ms rule as showFullVideoAd, with its own static timestamp. A call inside
            // the window returns false without calling onRewarded.
            if (now - mRewardVideoTime <= 3000) {
                flag = false;
            }
        }
        if (flag) {
            mRewardVideoTime = now;
            if (mGameMainActivity.rewardVideoAd != null) {
                if (mGameMainActivity.rewardVideoAd.isReady()) {
                    Log.i(TAG, "\u5c55\u793a\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a...");
                    mGameMainActivity.rewardVideoAd.showAd(AdConstant.REWARDVIDEO_ID);
                    return true;
                } else {
                    Log.i(TAG, "reward video ad is not ready");
                    // Starts a load for the next attempt and immediately reports the failure to
                    // the game, so the caller is never left waiting for a reward.
                    mGameMainActivity.rewardVideoAd.loadAd(AdConstant.REWARDVIDEO_ID);
                    // Called synchronously, before this method returns false, with false meaning
                    // no reward.
                    mGameMainActivity.onRewarded(false);
                    // The Toast is posted to the main looper, so this method can be called from a
                    // thread other than the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mGameMainActivity, "\u6682\u65e0\u5e7f\u544a\uff0c\u8bf7\u7a0d\u7b49\u3002", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
        return false;
    }

    /**
     * Serves the back-key path. A true result means exitGame will run from the listener's
     * onAdDismissed, and false means the caller must exit itself.
     */
    public static boolean showRewardVideoAd2() {
        boolean flag = true;
        long now = System.currentTimeMillis();
        //弹窗冷却判断
        if (0 != mRewardVideoTime2) {
            if (now - mRewardVideoTime2 <= 3000) {
                flag = false;
            }
        }
        if (flag) {
            mRewardVideoTime2 = now;
            if (mGameMainActivity.rewardVideoAd2 != null) {
                if (mGameMainActivity.rewardVideoAd2.isReady()) {
                    Log.i(TAG, "\u5c55\u793a\u6fc0\u52b1\u89c6\u98912\u5e7f\u544a...");
                    mGameMainActivity.rewardVideoAd2.showAd(AdConstant.REWARDVIDEO_ID2);
                    return true;
                } else {
                    Log.i(TAG, "reward video ad2 is not ready");
                    // A unit that is not ready only starts a load. Unlike showRewardVideoAd, it
                    // neither calls onRewarded nor shows a Toast.
                    mGameMainActivity.rewardVideoAd2.loadAd(AdConstant.REWARDVIDEO_ID2);
                }
            }
        }
        return false;
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAd() {
        // Blocks while any of the four interstitials is on screen, because they all share
        // isShowInter.
        if (mGameMainActivity.isShowInter) {
            return;
        }
        if (mGameMainActivity.interstitialAd != null) {
            if (mGameMainActivity.interstitialAd.isReady()) {
                Log.i(TAG, "\u5c55\u793a\u63d2\u5c4f---->");
                mGameMainActivity.interstitialAd.showAd(AdConstant.INTERSTITIAL_ID);
            } else {
                Log.i(TAG, "\u52a0\u8f7d\u63d2\u5c4f---->");
                mGameMainActivity.interstitialAd.loadAd(AdConstant.INTERSTITIAL_ID);
            }
        }
    }

    /**
     * Adds an AD_5-second cooldown on top of the shared on-screen check.
     */
    public static void showInterstitialAd2() {
        if (mGameMainActivity.isShowInter) {
            return;
        }
        // With AD_5 = 5 and a passing call at t, calls before t + 5000 ms return, and one at t +
        // 5000 proceeds.
        if(System.currentTimeMillis() - mGameMainActivity.inter2ShowIntervalCurTimeMs < mGameMainActivity.AD_5 * 1000L) {
            return;
        }
        // Stamped before readiness is known, so a call that only loads also restarts the cooldown.
        mGameMainActivity.inter2ShowIntervalCurTimeMs = System.currentTimeMillis();
        if (mGameMainActivity.interstitialAd2 != null) {
            if (mGameMainActivity.interstitialAd2.isReady()) {
                Log.i(TAG, "\u5c55\u793a\u63d2\u5c4f2---->");
                mGameMainActivity.interstitialAd2.showAd(AdConstant.INTERSTITIAL_ID2);
            } else {
                Log.i(TAG, "\u52a0\u8f7d\u63d2\u5c4f2---->");
                mGameMainActivity.interstitialAd2.loadAd(AdConstant.INTERSTITIAL_ID2);
            }
        }
    }

    /**
     * No cooldown of its own. Its rate is bounded by the AD_8 lobby roll and by the idle chain's
     * AD_7 interval.
     */
    public static void showInterstitialAd3() {
        if (mGameMainActivity.isShowInter) {
            return;
        }
        if (mGameMainActivity.interstitialAd3 != null) {
            if (mGameMainActivity.interstitialAd3.isReady()) {
                Log.i(TAG, "\u5c55\u793a\u63d2\u5c4f3---->");
                mGameMainActivity.interstitialAd3.showAd(AdConstant.INTERSTITIAL_ID3);
            } else {
                Log.i(TAG, "\u52a0\u8f7d\u63d2\u5c4f3---->");
                mGameMainActivity.interstitialAd3.loadAd(AdConstant.INTERSTITIAL_ID3);
            }
        }
    }

    /**
     * Not called from any code in this class.
     */
    public static void showInterstitialAd4() {
        if (mGameMainActivity.isShowInter) {
            return;
        }
        if (mGameMainActivity.interstitialAd4 != null) {
            if (mGameMainActivity.interstitialAd4.isReady()) {
                Log.i(TAG, "\u5c55\u793a\u63d2\u5c4f4---->");
                mGameMainActivity.interstitialAd4.showAd(AdConstant.INTERSTITIAL_ID4);
            } else {
                Log.i(TAG, "\u52a0\u8f7d\u63d2\u5c4f4---->");
                mGameMainActivity.interstitialAd4.loadAd(AdConstant.INTERSTITIAL_ID4);
            }
        }
    }

    /**
     * 加载Banner广告
     */
    public static void loadBanner() {
        // Requests and displays the banner through showAd with BANNER_ID. setBannerShow and the
        // retry paths call it when the unit is not ready.
        if (mGameMainActivity.bannerAd != null) {
            Log.i(TAG, "\u5c55\u793abanner---->");
            mGameMainActivity.bannerAd.showAd(AdConstant.BANNER_ID);
        }
    }


    /**
     * 设置显示隐藏banner
     * @param isShow 是否显示
     */
    public static void setBannerShow(boolean isShow) {
        // Stored first so that onAdReady, which may fire later, applies the latest request.
        mGameMainActivity.mBannerIsShow = isShow;
        if (mGameMainActivity.bannerAd != null) {
            Log.i(TAG, "\u8bbe\u7f6ebanner\u5e7f\u544aVisibility\uff1a" + isShow);
            if (isShow) {
                // When ready the banner is simply made visible; otherwise loadBanner is called and
                // onAdReady completes it.
                if (mGameMainActivity.bannerAd.isReady()) {
                    mGameMainActivity.bannerAd.setVisibility(true);
                } else {
                    loadBanner();
                }
            } else {
                mGameMainActivity.bannerAd.setVisibility(false);
            }
        }
    }


    /**
     * @Descripttion: 内购
     */
    public static void pay() {
        // Each call builds a new order with a time-based id. The pay code is the fixed "test1",
        // and the results are only logged.
        PayInfo payInfo = new PayInfo();
        String orderId = getOrderIdByTime();
        payInfo.setCpOrderId(orderId);
        payInfo.setPayCode("test1");  //计费代码
        HNCUnionSDK.pay(mGameMainActivity, payInfo, new IHNEPayResultListener() {
            @Override
            public void onSuccess(PaymentResultInfo payResultInfo) {
                Log.i(TAG, "pay onSuccess " + payResultInfo.toString());
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "pay onFailure errMsg=" + errMsg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds an order id from a 17-character timestamp followed by 5 random digits.
     */
    public static String getOrderIdByTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");

        // nextInt() % 100000 falls between -99999 and 99999, so after the sign flip k is from 0 to
        // 99999.
        int k = new SecureRandom().nextInt() % 100000;
        k = k < 0 ? -k : k;
        // %05d zero-pads k, so k = 4321 becomes "04321" and the suffix is always 5 digits.
        return String.format("%s%05d", format.format(new Date()), k);
    }

    /**
     * 支付异常补单
     */
    public static void checkMissingOrders() {
        // Asks the SDK to settle payments that did not complete earlier; both outcomes are only
        // logged.
        HNCUnionSDK.checkMissingOrders(mGameMainActivity, new IMissingRewardResultListener() {
            @Override
            public void onSuccess(PaymentResultInfo payResultInfo) {
                Log.i(TAG, "checkMissingOrders onSuccess " + payResultInfo.toString());
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "checkMissingOrders onFailure errMsg=" + errMsg);
            }
        });
    }


    /**
     * @Descripttion: 登录
     */
    public static void login() {
        // The outcome is logged and not forwarded anywhere else.
        HNCUnionSDK.login(mGameMainActivity, new IHNELoginResultListener() {
            @Override
            public void onSuccess(UserInfo info) {
                Log.i(TAG, "login onSuccess ");
                if (info != null) {
                    Log.i(TAG, info.toString());
                    String mUserId = "";
                    String roleIDStr = "";
                    if (!TextUtils.isEmpty(info.getUserId())) {
                        mUserId = info.getUserId();
                    }
                    if (!TextUtils.isEmpty(info.getUserId())) {
                        roleIDStr = info.getUserName();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "login onFailure errMsg=" + errMsg);
            }
        });
    }

    /**
     * @Descripttion: 跳转到sdk的特殊专区界面
     */
    public static void jumpSpecialArea() {
        // Opens the SDK's own screen, using the static activity reference.
        HNCUnionSDK.jumpSpecialArea(mGameMainActivity);
    }

    /**
     * @Descripttion: 上报用户游戏数据信息
     */
    public static void reportUserGameInfoData() {
        // Sends all eight keys, each with an empty value.
        Map<String, String> gameParams = new HashMap<>();
        gameParams.put("roleId", "");
        gameParams.put("roleName", "");
        gameParams.put("roleLevel", "");
        gameParams.put("areaId", "");
        gameParams.put("areaName", "");
        gameParams.put("chapter", "");
        gameParams.put("combatValue", "");
        gameParams.put("pointValue", "");
        HNCUnionSDK.reportUserGameInfoData(mGameMainActivity, gameParams);
    }

    /**
     * 统计事件
     *
     * @param eventId
     */
    public static void onEvent(String eventId) {
        // Forwards the event id unchanged.
        HNCUnionSDK.onEvent(mGameMainActivity, eventId);

    }

    /**
     * 统计带参数的事件
     * @param eventId
     */
    public static void onEventObject(String eventId) {
        // Always attaches the single fixed pair "ss" to "1", whatever the event.
        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("ss", "1");
        HNCUnionSDK.onEventObject(mGameMainActivity, eventId, tmpMap);
    }


    /**
     * 统计计算型事件(传值)
     */
    public static void onEventValue(String eventId, int value) {
        // Sends an empty parameter map along with the numeric value.
        HashMap<String, String> tmpMap = new HashMap<String, String>();
        HNCUnionSDK.onEventValue(mGameMainActivity, eventId, tmpMap, value);
    }


    /**
     * @Descripttion: 查询有效订阅状态
     */
    public static void querySubscriptionStatus() {
        // Failures are logged. On success the list is read entry by entry and null lists are
        // skipped.
        HNCUnionSDK.querySubscriptionStatus(mGameMainActivity, new IHNQuerySubsResultListener() {
            @Override
            public void onSuccess(List<EPSubscriptionInfo> list) {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        EPSubscriptionInfo epSubscriptionInfo = list.get(i);
                        String payCode = epSubscriptionInfo.getPayCode();  //计费代码
                        boolean isSubsValid = epSubscriptionInfo.isSubsValid();   //订阅是否有效
                        long purchaseTime = epSubscriptionInfo.getPurchaseTime();      // 购买时间
                        long expirationDate = epSubscriptionInfo.getExpirationDate();   // 到期时间
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, errMsg);
            }
        });
    }

    /**
     * @Descripttion: 查询订阅记录
     */
    public static void querySubscriptionRecords() {
        // Same shape as querySubscriptionStatus, through the records query; failures are logged.
        HNCUnionSDK.querySubscriptionRecords(mGameMainActivity, new IHNQuerySubsResultListener() {
            @Override
            public void onSuccess(List<EPSubscriptionInfo> list) {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        EPSubscriptionInfo epSubscriptionInfo = list.get(i);
                        String payCode = epSubscriptionInfo.getPayCode();  //计费代码
                        long purchaseTime = epSubscriptionInfo.getPurchaseTime();      // 购买时间
                        long expirationDate = epSubscriptionInfo.getExpirationDate();   // 到期时间
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, errMsg);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here. Its ACTION_UP, and every other key,
        // goes to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Short-circuit order matters: showRewardVideoAd2 is only attempted when the AD_9 roll
            // passes. If the roll fails or the video cannot be shown, the quit flow starts at
            // once. If the video plays, its onAdDismissed calls exitGame instead.
            if(!randomSuccessRate(AD_9) || !showRewardVideoAd2()) {
                exitGame();
            }
            // The press is consumed in every case, so the superclass never sees a back
            // ACTION_DOWN.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reached from the back key and from the second reward video's dismissal.
     */
    private void exitGame() {
        // Rolls AD_10 and, on success, starts the full video (subject to its 3-second cooldown)
        // before the quit request is sent.
        if(randomSuccessRate(AD_10)) {
            showFullVideoAd();
        }
        Log.i(TAG, "\u8c03\u7528\u9000\u51fa\u63a5\u53e3---->");
        // Exit is decided by the SDK's callback. onCancel does nothing, so the game keeps running.
        HNCUnionSDK.quit(this, new IHNQuitResultListener() {
            @Override
            public void onQuit() {
                // finish() runs first; killProcess then ends the whole process, and System.exit
                // follows it.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        HNCUnionSDK.onStart(this);
        // Each ad field is checked for null, so these forwards are harmless even if initAd did not
        // create a unit.
        if (bannerAd != null) {
            bannerAd.onStart();
        }
        if (interstitialAd != null) {
            interstitialAd.onStart();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onStart();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onStart();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onStart();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onStart();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onStart();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onStart();
        }
        if (feedAd != null) {
            feedAd.onStart();
        }
        if (feedAd2 != null) {
            feedAd2.onStart();
        }
        if (feedAd3 != null) {
            feedAd3.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HNCUnionSDK.onRestart(this);
        if (bannerAd != null) {
            bannerAd.onRestart();
        }
        if (interstitialAd != null) {
            interstitialAd.onRestart();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onRestart();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onRestart();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onRestart();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onRestart();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onRestart();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onRestart();
        }
        if (feedAd != null) {
            feedAd.onRestart();
        }
        if (feedAd2 != null) {
            feedAd2.onRestart();
        }
        if (feedAd3 != null) {
            feedAd3.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HNCUnionSDK.onResume(this);
        if (bannerAd != null) {
            bannerAd.onResume();
        }
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onResume();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onResume();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onResume();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onResume();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onResume();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onResume();
        }
        if (feedAd != null) {
            feedAd.onResume();
        }
        if (feedAd2 != null) {
            feedAd2.onResume();
        }
        if (feedAd3 != null) {
            feedAd3.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK is notified before the ad units, the same order used by every forwarding
        // callback in this class.
        HNCUnionSDK.onPause(this);
        if (bannerAd != null) {
            bannerAd.onPause();
        }
        if (interstitialAd != null) {
            interstitialAd.onPause();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onPause();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onPause();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onPause();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onPause();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onPause();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onPause();
        }
        if (feedAd != null) {
            feedAd.onPause();
        }
        if (feedAd2 != null) {
            feedAd2.onPause();
        }
        if (feedAd3 != null) {
            feedAd3.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        HNCUnionSDK.onStop(this);
        if (bannerAd != null) {
            bannerAd.onStop();
        }
        if (interstitialAd != null) {
            interstitialAd.onStop();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onStop();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onStop();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onStop();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onStop();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onStop();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onStop();
        }
        if (feedAd != null) {
            feedAd.onStop();
        }
        if (feedAd2 != null) {
            feedAd2.onStop();
        }
        if (feedAd3 != null) {
            feedAd3.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The idle timer and the GameScene delay are cancelled, then the SDK and the ads are shut
        // down before super.onDestroy, while the activity is still in a valid state.
        handler.removeCallbacksAndMessages(null);
        // SDK shutdown comes before the ads, matching the order of the other lifecycle forwards.
        HNCUnionSDK.onDestroy(this);
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onDestroy();
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onDestroy();
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onDestroy();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onDestroy();
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onDestroy();
        }
        if (fullVideoAd != null) {
            fullVideoAd.onDestroy();
        }
        if (feedAd != null) {
            feedAd.onDestroy();
        }
        if (feedAd2 != null) {
            feedAd2.onDestroy();
        }
        if (feedAd3 != null) {
            feedAd3.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HNCUnionSDK.onNewIntent(this, intent);
        if (bannerAd != null) {
            bannerAd.onNewIntent(intent);
        }
        if (interstitialAd != null) {
            interstitialAd.onNewIntent(intent);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onNewIntent(intent);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onNewIntent(intent);
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onNewIntent(intent);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onNewIntent(intent);
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onNewIntent(intent);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onNewIntent(intent);
        }
        if (feedAd != null) {
            feedAd.onNewIntent(intent);
        }
        if (feedAd2 != null) {
            feedAd2.onNewIntent(intent);
        }
        if (feedAd3 != null) {
            feedAd3.onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This callback forwards to each ad unit only; there is no HNCUnionSDK call here.
        super.onSaveInstanceState(outState);
        if (bannerAd != null) {
            bannerAd.onSaveInstanceState(outState);
        }
        if (interstitialAd != null) {
            interstitialAd.onSaveInstanceState(outState);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onSaveInstanceState(outState);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onSaveInstanceState(outState);
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onSaveInstanceState(outState);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onSaveInstanceState(outState);
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onSaveInstanceState(outState);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onSaveInstanceState(outState);
        }
        if (feedAd != null) {
            feedAd.onSaveInstanceState(outState);
        }
        if (feedAd2 != null) {
            feedAd2.onSaveInstanceState(outState);
        }
        if (feedAd3 != null) {
            feedAd3.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration goes to the SDK and then to each non-null unit, after the
        // superclass has handled it.
        HNCUnionSDK.onConfigurationChanged(this, newConfig);
        if (bannerAd != null) {
            bannerAd.onConfigurationChanged(newConfig);
        }
        if (interstitialAd != null) {
            interstitialAd.onConfigurationChanged(newConfig);
        }
        if (interstitialAd2 != null) {
            interstitialAd2.onConfigurationChanged(newConfig);
        }
        if (interstitialAd3 != null) {
            interstitialAd3.onConfigurationChanged(newConfig);
        }
        if (interstitialAd4 != null) {
            interstitialAd4.onConfigurationChanged(newConfig);
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.onConfigurationChanged(newConfig);
        }
        if (rewardVideoAd2 != null) {
            rewardVideoAd2.onConfigurationChanged(newConfig);
        }
        if (fullVideoAd != null) {
            fullVideoAd.onConfigurationChanged(newConfig);
        }
        if (feedAd != null) {
            feedAd.onConfigurationChanged(newConfig);
        }
        if (feedAd2 != null) {
            feedAd2.onConfigurationChanged(newConfig);
        }
        if (feedAd3 != null) {
            feedAd3.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only to the SDK; the ad units are not notified of activity results.
        HNCUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the SDK after the superclass has processed them.
        HNCUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }



    /**
     * Reads one value from the application's manifest meta-data by key.
     */
    public static String getMetaDataFromApplication(Context context, String key, String defaultValue) {
        String value = "";
        try {
            // A null context or an empty key returns an empty string, not defaultValue.
            if (context == null || TextUtils.isEmpty(key)) {
                return value;
            }
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // A missing key (or no meta-data at all), or a string value that is empty, yields
                // defaultValue. Any exception is caught and leaves the empty result.
                Object valueObj = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
                if (valueObj != null) {
                    if (valueObj instanceof String) {
                        value = (String) valueObj;
                        if (value.isEmpty()) {
                            value = defaultValue;
                        }
                    } else {
                        // Non-string entries are converted with String.valueOf, so an integer 123
                        // comes back as "123".
                        value = String.valueOf(valueObj);
                    }
                } else {
                    value = defaultValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
